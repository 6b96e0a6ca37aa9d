/*
 * Holds one contact as plain fields with getters and setters; values are stored and returned
 * unchanged, with unset texts null and unset ids 0.
 */
package beldedor.solutions.allenovery.model;

/**
 * A contact of the event: who to ask, grouped by category.
 */
public class ContactModel {
    private int id;
    /**
     * eid has a setter but no getter, so it can be filled yet not read back outside this class.
     */
    private int eid;
    private String name;
    private String title;
    private String email;
    /**
     * category is kept exactly as set, so texts that differ only in case or spacing count as
     * different categories.
     */
    private String category;
    /**
     * Held as text, so leading zeros and a leading plus sign survive.
     */
    private String phoneNumber;
    private String description;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
