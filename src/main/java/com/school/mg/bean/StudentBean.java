/*
 * Holds one student's external id, name, portrait and train_time as strings, plus two counters,
 * with plain accessors. It does not extend BaseBean.
 */
package com.school.mg.bean;

public class StudentBean {
    private String external_id;
    private String username;
    private String portrait;
    /**
     * train_time is text, not a number, so any arithmetic or sorting on it needs parsing by the
     * caller.
     */
    private String train_time;
    /**
     * The counters use camelCase while the other fields use underscores. Each is an int that reads
     * 0 when unset.
     */
    private int userPraiseCount;
    private int userFansCount;

    public String getExternal_id() {
        return external_id;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getTrain_time() {
        return train_time;
    }

    public void setTrain_time(String train_time) {
        this.train_time = train_time;
    }

    public int getUserPraiseCount() {
        return userPraiseCount;
    }

    public void setUserPraiseCount(int userPraiseCount) {
        this.userPraiseCount = userPraiseCount;
    }

    public int getUserFansCount() {
        return userFansCount;
    }

    public void setUserFansCount(int userFansCount) {
        this.userFansCount = userFansCount;
    }
}
