/*
 * Holds one coupon: its number, title, type code, discount, money amount, minimum-spend message,
 * start and end times, and a check flag. Unlike the holders beside it, it does not extend
 * BaseBean.
 */
package com.school.mg.bean;

public class UserCouponBean {
    private String coupon_no;
    private String title;
    private int coupon_type;
    /**
     * discount is an int, while coupon_money on the next line is a String, so any arithmetic on
     * the money amount has to parse it first.
     */
    private int discount;
    private String coupon_money;
    private String min_money_msg;
    /**
     * start_at and end_at are longs whose unit is not fixed here; both read 0 when never set.
     */
    private long start_at;
    private long end_at;
    /**
     * check defaults to false and is read through isCheck, the boolean getter form, not getCheck.
     */
    private boolean check;

    public String getCoupon_no() {
        return coupon_no;
    }

    public void setCoupon_no(String coupon_no) {
        this.coupon_no = coupon_no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getMin_money_msg() {
        return min_money_msg;
    }

    public void setMin_money_msg(String min_money_msg) {
        this.min_money_msg = min_money_msg;
    }

    public long getStart_at() {
        return start_at;
    }

    public void setStart_at(long start_at) {
        this.start_at = start_at;
    }

    public long getEnd_at() {
        return end_at;
    }

    public void setEnd_at(long end_at) {
        this.end_at = end_at;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
