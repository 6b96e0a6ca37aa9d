/*
 * Holds one team name and its whole-number score, each returned exactly as set; an unset score
 * reads 0.
 */
package beldedor.solutions.allenovery.model;

/**
 * A team's score in a contest.
 */
public class ScoreTeam {
    private int score;
    private String team;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }
}
