/*
 * Holds one agenda session as plain fields with getters and setters; nothing is parsed or checked
 * here, so each getter returns exactly what was set, with unset texts null, unset numbers 0 and
 * questions false.
 */
package beldedor.solutions.allenovery.model;

import java.util.ArrayList;

/**
 * One session of the agenda in one language. Dates are the server's "yyyy-MM-dd HH:mm:ss.SSSSSS"
 * texts; absent texts are "null". dates, eventName and questions are the answer's top-level fields,
 * copied into every session.
 */
public class Agenda {
    private int id;
    private int eventId;
    private String language;
    private String title;
    private String description;
    private String location;
    /**
     * date, startDate and endDate are separate texts; nothing here derives one from another or
     * checks that the end comes after the start.
     */
    private String date;
    private String startDate;
    /**
     * The timezone type and name for each end are stored beside its date but never applied to it:
     * getStartDate and getEndDate return the date text unchanged.
     */
    private int startDateTimezoneType;
    /**
     * The start setter is spelled setStartDateTimeZone and the end one setEndDateTimezone; callers
     * must use each spelling as it stands.
     */
    private String startDateTimeZone;
    private String endDate;
    private int endDateTimezoneType;
    private String endDateTimezone;
    private String buttonName;
    private String buttonUrl;
    private String speakersId;
    private String speakersName;
    private String speakersCompany;
    /**
     * rating is text, not a number, so a caller doing arithmetic must parse it and handle texts
     * that are not numbers, such as "null".
     */
    private String rating;
    private String comments;
    private String speakersImage;
    /**
     * setDates stores the given list itself, not a copy; if one list is passed to several
     * sessions, a change made through any of them shows in all.
     */
    private ArrayList<String> dates;
    private String eventName;
    /**
     * isQuestions is false unless setQuestions(true) was called.
     */
    private boolean questions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * eventId, language, the four timezone fields, both button fields, speakersId and comments
     * have setters but no getters, so they can be filled but not read from outside this class.
     */
    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartDateTimezoneType(int startDateTimezoneType) {
        this.startDateTimezoneType = startDateTimezoneType;
    }

    public void setStartDateTimeZone(String startDateTimeZone) {
        this.startDateTimeZone = startDateTimeZone;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndDateTimezoneType(int endDateTimezoneType) {
        this.endDateTimezoneType = endDateTimezoneType;
    }

    public void setEndDateTimezone(String endDateTimezone) {
        this.endDateTimezone = endDateTimezone;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public void setSpeakersId(String speakersId) {
        this.speakersId = speakersId;
    }

    public String getSpeakersName() {
        return speakersName;
    }

    public void setSpeakersName(String speakersName) {
        this.speakersName = speakersName;
    }

    public String getSpeakersCompany() {
        return speakersCompany;
    }

    public void setSpeakersCompany(String speakersCompany) {
        this.speakersCompany = speakersCompany;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSpeakersImage() {
        return speakersImage;
    }

    public void setSpeakersImage(String speakersImage) {
        this.speakersImage = speakersImage;
    }

    public ArrayList<String> getDates() {
        return dates;
    }

    public void setDates(ArrayList<String> dates) {
        this.dates = dates;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public boolean isQuestions() {
        return questions;
    }

    public void setQuestions(boolean questions) {
        this.questions = questions;
    }
}
