/*
 * Holds one stored answer as plain fields with getters and setters, returning each value exactly
 * as set.
 */
package beldedor.solutions.allenovery.model;

/**
 * One stored answer in a contest's statistics: the question, its on/off state, the answer and
 * who gave it when.
 */
public class QuestionAnswerModel {
    private int aid;
    /**
     * isActive is false unless setActive(true) was called.
     */
    private boolean active;
    private String question;
    private String answer;
    /**
     * userId and date have setters but no getters, so they can be filled yet not read back outside
     * this class.
     */
    private int userId;
    private String name;
    private String date;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
