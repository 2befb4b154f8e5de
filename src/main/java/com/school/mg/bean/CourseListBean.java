/*
 * A flat row for one course, made of seven strings with plain getters and setters. Unlike the
 * beans that extend BaseBean, it carries no reply wrapper of its own.
 */
package com.school.mg.bean;

public class CourseListBean {
    private String name;
    private String attend_class;
    /**
     * Kept as a String, so any formatting or parsing of the class time is left to the code that
     * reads it; it is null when never set.
     */
    private String class_time;
    private String address;
    private String org_name;
    private String teacher_name;
    private String portrait;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttend_class() {
        return attend_class;
    }

    public void setAttend_class(String attend_class) {
        this.attend_class = attend_class;
    }

    public String getClass_time() {
        return class_time;
    }

    public void setClass_time(String class_time) {
        this.class_time = class_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
