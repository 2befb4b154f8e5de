/*
 * Holds the result of placing an order, an order number and a boolean is_pay, nested under the
 * data field of a BaseBean subclass, with no logic.
 */
package com.school.mg.bean;

public class PlaceOrderBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String order_no;
        /**
         * Defaults to false when never set and is read through getIs_pay.
         */
        private boolean is_pay;

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public boolean getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(boolean is_pay) {
            this.is_pay = is_pay;
        }
    }
}
