/*
 * A plain holder for one calendar day with four fields and matching getters and setters; none of
 * them checks or converts a value, so each getter returns whatever its setter last stored.
 */
package com.school.mg.bean;

/**
 * One day of the course calendar strip; time is the day's start in seconds, check marks
 * the selected day. Built locally, never parsed.
 */
public class CourseCalendarList {
    private String week;
    private String date;
    private String time;
    /**
     * Defaults to false, so a freshly built day counts as unselected until setCheck(true) is
     * called.
     */
    private boolean check;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
