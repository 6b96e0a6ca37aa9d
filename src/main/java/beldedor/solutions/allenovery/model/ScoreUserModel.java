package beldedor.solutions.allenovery.model;

/**
 * A user's score in a contest, with the user's team.
 */
public class ScoreUserModel {
    private int score;
    private String team;
    private String user;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
