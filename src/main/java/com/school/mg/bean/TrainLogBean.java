/*
 * Holds one training log entry, a title with a long timeStamp and an int duration, with plain
 * accessors. It does not extend BaseBean.
 */
package com.school.mg.bean;

public class TrainLogBean {
    private String title;
    /**
     * Both numbers read 0 when unset.
     */
    private long timeStamp;
    private int duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
