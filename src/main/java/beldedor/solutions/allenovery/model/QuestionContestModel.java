/*
 * Holds one contest question for the guest: its ids, whether it was answered, the result and the
 * chosen answer, plus the list of text and option items that make it up.
 */
package beldedor.solutions.allenovery.model;

import java.util.ArrayList;

/**
 * A contest question for the logged-in guest: its text and options, and the guest's answer and
 * its result once answered.
 */
public class QuestionContestModel {
    /**
     * aId, cId and eId are held as text while answerId is an int, so comparing an id with answerId
     * needs a conversion on one side.
     */
    private String aId;
    private String cId;
    private String eId;
    private boolean answered;
    private String result;
    /**
     * answerText can be set but has no getter.
     */
    private String answerText;
    private int answerId;
    /**
     * setArrayQuestions keeps the given list itself, not a copy, so later changes to that list
     * show through getArrayQuestions.
     */
    private ArrayList<QuestionContestSubItem> arrayQuestions;

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String geteId() {
        return eId;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public ArrayList<QuestionContestSubItem> getArrayQuestions() {
        return arrayQuestions;
    }

    public void setArrayQuestions(ArrayList<QuestionContestSubItem> arrayQuestions) {
        this.arrayQuestions = arrayQuestions;
    }
}
