/*
 * Carries an order number together with a flag for whether it concerns an order detail. The
 * constructor routes both values through the setters, and either can be changed afterwards.
 */
package com.school.mg.bean;

public class OrderExtData {
    private boolean isOrderDetail ;
    private String order_no ;
    
    public OrderExtData(boolean isOrderDetail, String orderNo){
        setOrderDetail(isOrderDetail);
        setOrder_no(orderNo);
    }

    public boolean isOrderDetail() {
        return isOrderDetail;
    }

    public void setOrderDetail(boolean orderDetail) {
        isOrderDetail = orderDetail;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
