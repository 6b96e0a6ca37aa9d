package beldedor.solutions.allenovery.model;

/**
 * A contest of the event, as the activities list shows it. type "rating" is a contest where staff
 * rate the teams.
 */
public class ActivityModel {
    private boolean active;
    private String image;
    private String name;
    private String type;
    private String cId;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }
}
