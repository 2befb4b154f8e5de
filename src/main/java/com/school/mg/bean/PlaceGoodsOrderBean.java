/*
 * Holds the goods and pricing data used when placing an order: a name, an image, several amounts
 * as strings, and buyer and organization records, all under BaseBean's data field. All members are
 * plain fields with getters and setters, so no total is computed and no amount is checked against
 * another.
 */
package com.school.mg.bean;

public class PlaceGoodsOrderBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String goods_image;
        /**
         * goods_amount, market_price, total_amount and coupon_money are separate strings. Nothing
         * here derives total_amount from the others, so whatever was set is returned as is.
         */
        private String goods_amount;
        private String market_price;
        private String total_amount;
        private String coupon_money;
        /**
         * Reuses OrderDetailBean's buyer type, so its fields are portrait, username and cellphone.
         */
        private OrderDetailBean.DataBean.User_infoBean user_info;
        /**
         * Refers to the nested Org_infoBean below, not the one in OrderDetailBean, which has the
         * same simple name but different fields.
         */
        private Org_infoBean org_info;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public String getGoods_amount() {
            return goods_amount;
        }

        public void setGoods_amount(String goods_amount) {
            this.goods_amount = goods_amount;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public void setCoupon_money(String coupon_money) {
            this.coupon_money = coupon_money;
        }

        public OrderDetailBean.DataBean.User_infoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(OrderDetailBean.DataBean.User_infoBean user_info) {
            this.user_info = user_info;
        }

        public Org_infoBean getOrg_info() {
            return org_info;
        }

        public void setOrg_info(Org_infoBean org_info) {
            this.org_info = org_info;
        }

        /**
         * Holds portrait and username, whereas OrderDetailBean.DataBean.Org_infoBean holds
         * portrait and org_name. An object of one type cannot be assigned to a field of the other.
         */
        public static class Org_infoBean {
            private String portrait;
            private String username;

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
        }
    }
}
