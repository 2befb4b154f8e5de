/*
 * Carries one string in data on top of BaseBean, with a plain getter and setter and no parsing.
 */
package com.school.mg.bean;

/**
 * data is the WeChat Pay request as a JSON text (appid, partnerid, prepayid, package,
 * noncestr, timestamp, sign), handed to BaseActivity.toWxPay.
 */
public class PayInfoBean extends BaseBean {
    /**
     * Stays null until set.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
