/*
 * One user row with an external id, name, portrait, two counts and a follow value. It is a plain
 * holder outside BaseBean, and its getters return exactly what the setters stored.
 */
package com.school.mg.bean;

public class FriendBean {
    private String external_id;
    private String username;
    private String portrait;
    /**
     * The counts are ints, so an absent value reads as 0 rather than null.
     */
    private int userPraiseCount;
    private int userFansCount;
    /**
     * An int rather than a boolean, so the code that reads it decides which numbers mean followed;
     * an unset value reads as 0.
     */
    private int is_follow;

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

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
