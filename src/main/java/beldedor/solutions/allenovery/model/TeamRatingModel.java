/*
 * Holds one team's rating entry as plain fields with getters and setters, returning each value
 * exactly as set.
 */
package beldedor.solutions.allenovery.model;

/**
 * A team's rating in a rating contest: rId is the stored rating (0 while none), aId what is rated,
 * eId the event.
 */
public class TeamRatingModel {
    /**
     * rId, aId and eId are ints, so an unset one reads 0, the same value the class comment gives
     * for no stored rating.
     */
    private int rId;
    private int aId;
    private int eId;
    private String team;
    private String title;
    private String description;
    /**
     * rating is a float, so fractional values such as 3.5 are held; nothing here limits its range.
     */
    private float rating;

    public int getrId() {
        return rId;
    }

    public void setrId(int rId) {
        this.rId = rId;
    }

    public int getaId() {
        return aId;
    }

    public void setaId(int aId) {
        this.aId = aId;
    }

    public int geteId() {
        return eId;
    }

    public void seteId(int eId) {
        this.eId = eId;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
