/*
 * Holds one teacher's external id, name, portrait and occupation text, plus three int counters,
 * with plain accessors and no logic. It does not extend BaseBean.
 */
package com.school.mg.bean;

public class TeacherBean {
    private String external_id;
    private String username;
    private String portrait;
    private String occupation;
    /**
     * teach_year is an int here, while TeacherAuthenticationBean uses teachYear. The two classes
     * are not linked, so values must be copied across by hand.
     */
    private int teach_year;
    /**
     * The counters read 0 when unset. userPraiseCount uses camelCase as in StudentBean, while
     * student_count uses an underscore.
     */
    private int userPraiseCount;
    private int student_count;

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

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public int getTeach_year() {
        return teach_year;
    }

    public void setTeach_year(int teach_year) {
        this.teach_year = teach_year;
    }

    public int getUserPraiseCount() {
        return userPraiseCount;
    }

    public void setUserPraiseCount(int userPraiseCount) {
        this.userPraiseCount = userPraiseCount;
    }

    public int getStudent_count() {
        return student_count;
    }

    public void setStudent_count(int student_count) {
        this.student_count = student_count;
    }
}
