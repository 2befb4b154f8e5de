/*
 * One institution row with an external id, name, address, portrait and two counts, held as a plain
 * value object outside BaseBean. It shares external_id, portrait and both counts with FriendBean,
 * but has org_name and address where FriendBean has username and is_follow.
 */
package com.school.mg.bean;

public class InstitutionBean {
    private String external_id;
    private String org_name;
    private String address;
    private String portrait;
    /**
     * The counts are ints, so an absent value reads as 0 rather than null.
     */
    private int userPraiseCount;
    private int userFansCount;

    public String getExternal_id() {
        return external_id;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
}
