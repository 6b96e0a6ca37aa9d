package beldedor.solutions.allenovery.model;

/**
 * One part of a contest question: its text (type "question") or one of its options (type "option").
 */
public class QuestionContestSubItem {
    private int id;
    private String type;
    private String text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
