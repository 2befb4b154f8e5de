package com.school.mg.bean;

/**
 * A teacher of my institution (/user/teacher): the same row as TeacherBean.
 */
public class MyTeacherBean extends TeacherBean {
}
