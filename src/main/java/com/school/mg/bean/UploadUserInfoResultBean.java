/*
 * Holds a response whose data is one string, next to whatever BaseBean carries.
 */
package com.school.mg.bean;

public class UploadUserInfoResultBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
