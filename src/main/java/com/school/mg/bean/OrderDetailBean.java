/*
 * Holds one order's detail as nested plain objects: the outer class extends BaseBean and adds a
 * single data field, whose DataBean carries the order number, status, payment, coupon and goods
 * fields. DataBean also holds two nested records, one for the buyer and one for the organization.
 * Every member is a private field with a plain getter and setter, so nothing is computed or
 * checked, and values come back exactly as they were set. OrderListBean reuses the nested
 * User_infoBean and Org_infoBean types, and PlaceGoodsOrderBean reuses User_infoBean. Changing
 * their fields therefore changes the shape of those classes too.
 */
package com.school.mg.bean;

public class OrderDetailBean extends BaseBean {
    /**
     * Stays null until setData is called, so getData().getOrder_no() on an unset object throws a
     * NullPointerException.
     */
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
         * state is a number and state_name is its text, but each is set on its own, so nothing
         * here keeps them consistent. An unset state reads as 0.
         */
        private int state;
        private String state_name;
        /**
         * is_can_pay is an int, not a boolean, and it reads 0 when never set.
         */
        private int is_can_pay;
        private String created_at;
        private String pay_time;
        private String pay_msg;
        /**
         * pay_amount, coupon_money and goods_market_price are kept as text, so any sum or
         * comparison needs parsing by the caller. No number format is enforced here.
         */
        private String pay_amount;
        private String coupon_money;
        private String goods_name;
        private String goods_image;
        private String goods_market_price;
        private String verify_code;
        /**
         * Nested records default to null, so check user_info and org_info before reading their
         * fields.
         */
        private User_infoBean user_info;
        private Org_infoBean org_info;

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

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public String getPay_msg() {
            return pay_msg;
        }

        public void setPay_msg(String pay_msg) {
            this.pay_msg = pay_msg;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public void setCoupon_money(String coupon_money) {
            this.coupon_money = coupon_money;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public String getGoods_market_price() {
            return goods_market_price;
        }

        public void setGoods_market_price(String goods_market_price) {
            this.goods_market_price = goods_market_price;
        }

        public String getVerify_code() {
            return verify_code;
        }

        public void setVerify_code(String verify_code) {
            this.verify_code = verify_code;
        }

        public User_infoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(User_infoBean user_info) {
            this.user_info = user_info;
        }

        public Org_infoBean getOrg_info() {
            return org_info;
        }

        public void setOrg_info(Org_infoBean org_info) {
            this.org_info = org_info;
        }

        /**
         * Also the type of user_info in OrderListBean and in PlaceGoodsOrderBean.DataBean.
         */
        public static class User_infoBean {
            private String portrait;
            private String username;
            private String cellphone;

            public String getPortrait() {
                return portrait;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getCellphone() {
                return cellphone;
            }

            public void setCellphone(String cellphone) {
                this.cellphone = cellphone;
            }
        }

        /**
         * OrderListBean also uses this type for org_info. PlaceGoodsOrderBean has its own
         * Org_infoBean with username instead of org_name, so the two types are not
         * interchangeable.
         */
        public static class Org_infoBean {
            private String portrait;
            private String org_name;

            public String getPortrait() {
                return portrait;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public String getOrg_name() {
                return org_name;
            }

            public void setOrg_name(String org_name) {
                this.org_name = org_name;
            }
        }
    }
}
