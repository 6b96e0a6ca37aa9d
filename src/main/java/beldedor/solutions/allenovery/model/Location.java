/*
 * Holds one place as plain fields with getters and setters, storing and returning each value
 * unchanged.
 */
package beldedor.solutions.allenovery.model;

/**
 * A place of the event; type is the name of its category.
 */
public class Location {
    private int id;
    /**
     * eventId has a setter but no getter, so it can be filled yet not read back outside this
     * class.
     */
    private int eventId;
    private String name;
    /**
     * Nothing here limits type to a known set, so any category name the caller gives is kept as
     * is.
     */
    private String type;
    private String address;
    private String description;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
