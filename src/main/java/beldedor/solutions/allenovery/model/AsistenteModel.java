package beldedor.solutions.allenovery.model;

/**
 * One attendant of the event. name is the first name (its letter picks the header), fullName is
 * what the list shows and searches, image is a picture address or the text "null".
 */
public class AsistenteModel {
    private int id;
    private int attendantId;
    private String image;
    private String name;
    private String fullName;
    private String lastName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAttendantId() {
        return attendantId;
    }

    public void setAttendantId(int attendantId) {
        this.attendantId = attendantId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
