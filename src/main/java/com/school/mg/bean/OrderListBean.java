/*
 * Holds one row of an order list as a flat object, with a private field, getter and setter per
 * value and no logic. It repeats most order fields of OrderDetailBean.DataBean but is a separate
 * class that does not extend BaseBean, so it carries none of BaseBean's members. The buyer and
 * organization records reuse the nested types from OrderDetailBean, so both classes change shape
 * together if those types change.
 */
package com.school.mg.bean;

public class OrderListBean {
    private String order_no;
    /**
     * A status code that reads 0 when unset; is_can_pay below is likewise an int flag.
     */
    private int state;
    private String state_name;
    private int is_can_pay;
    private String goods_name;
    /**
     * Unlike the detail record, a list row has goods_price and lacks goods_market_price,
     * created_at, pay_msg and coupon_money. Code that maps a row to the detail shape must handle
     * those missing values.
     */
    private String goods_price;
    private String goods_image;
    /**
     * Price and amount fields are strings, so no arithmetic or formatting happens here.
     */
    private String pay_amount;
    private String pay_time;
    private String verify_code;
    /**
     * Both nested records stay null until set.
     */
    private OrderDetailBean.DataBean.User_infoBean user_info;
    private OrderDetailBean.DataBean.Org_infoBean org_info;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public int getIs_can_pay() {
        return is_can_pay;
    }

    public void setIs_can_pay(int is_can_pay) {
        this.is_can_pay = is_can_pay;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public OrderDetailBean.DataBean.User_infoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(OrderDetailBean.DataBean.User_infoBean user_info) {
        this.user_info = user_info;
    }

    public OrderDetailBean.DataBean.Org_infoBean getOrg_info() {
        return org_info;
    }

    public void setOrg_info(OrderDetailBean.DataBean.Org_infoBean org_info) {
        this.org_info = org_info;
    }
}
