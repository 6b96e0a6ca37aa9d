/*
 * Holds one hotel as plain fields with getters and setters; nothing converts or checks values, so
 * each getter returns exactly what was set and unset texts stay null.
 */
package beldedor.solutions.allenovery.model;

/**
 * One hotel of the event in one language. Texts are as the server sends them, so a missing value
 * may be the text "null"; map is an image address, empty when the hotel has none.
 */
public class Hotel {
    /**
     * id and eid have setters but no getters, so they can be filled yet not read back outside this
     * class.
     */
    private int id;
    private int eid;
    private String name;
    private String location;
    /**
     * Check-in and check-out are kept as free text, not times, so no format or ordering is
     * enforced between them.
     */
    private String checkIn;
    private String checkOut;
    private String contact;
    private String email;
    /**
     * imagen and map are separate image addresses; a caller testing for no map must check for the
     * empty text, since this class never turns it into null.
     */
    private String imagen;
    private String map;
    /**
     * The transportation name and location are separate texts with no link enforced; either can be
     * set without the other.
     */
    private String nameTransportation;
    private String locationTransport;
    private String description;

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }

    public void setCheckOut(String checkOut) {
        this.checkOut = checkOut;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getNameTransportation() {
        return nameTransportation;
    }

    public void setNameTransportation(String nameTransportation) {
        this.nameTransportation = nameTransportation;
    }

    public String getLocationTransport() {
        return locationTransport;
    }

    public void setLocationTransport(String locationTransport) {
        this.locationTransport = locationTransport;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
