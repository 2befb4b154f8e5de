/*
 * Holds one offline course detail reply. data has the course id, name, subtitle, image list, sales
 * count, two subject names, a detail link, price and subscribe flag, plus an org_info block with
 * the institution's id, name, portrait, type, address and phone. Everything is stored as given, so
 * a reader goes through getData and then getOrg_info, null-checking each level.
 */
package com.school.mg.bean;

import java.util.List;

public class OfflineCourseDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String goods_subtitle;
        /**
         * Image strings in the order given, null if absent. getImage_url returns the stored list
         * itself, so changes made through it show up in this bean.
         */
        private List<String> image_url;
        /**
         * An int count, 0 when absent.
         */
        private int sale_num;
        /**
         * Parent and child subject are two separate strings; nothing here joins them or checks
         * that the child belongs to the parent.
         */
        private String subject_parent;
        private String subject_child;
        private String detail_url;
        /**
         * The price is kept as a String, so "9.90" keeps its trailing zero; arithmetic needs
         * parsing first, which throws on null or non-numeric text.
         */
        private String shop_price;
        /**
         * False when absent, so an unset reply reads as not subscribed.
         */
        private boolean subscribe;
        private Org_infoBean org_info;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGoods_subtitle() {
            return goods_subtitle;
        }

        public void setGoods_subtitle(String goods_subtitle) {
            this.goods_subtitle = goods_subtitle;
        }

        public List<String> getImage_url() {
            return image_url;
        }

        public void setImage_url(List<String> image_url) {
            this.image_url = image_url;
        }

        public int getSale_num() {
            return sale_num;
        }

        public void setSale_num(int sale_num) {
            this.sale_num = sale_num;
        }

        public String getSubject_parent() {
            return subject_parent;
        }

        public void setSubject_parent(String subject_parent) {
            this.subject_parent = subject_parent;
        }

        public String getSubject_child() {
            return subject_child;
        }

        public void setSubject_child(String subject_child) {
            this.subject_child = subject_child;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public void setDetail_url(String detail_url) {
            this.detail_url = detail_url;
        }

        public String getShop_price() {
            return shop_price;
        }

        public void setShop_price(String shop_price) {
            this.shop_price = shop_price;
        }

        public boolean isSubscribe() {
            return subscribe;
        }

        public void setSubscribe(boolean subscribe) {
            this.subscribe = subscribe;
        }

        public Org_infoBean getOrg_info() {
            return org_info;
        }

        public void setOrg_info(Org_infoBean org_info) {
            this.org_info = org_info;
        }

        /**
         * The institution summary nested in the detail. Unlike InstitutionBean, it carries
         * type_name and phone and has no counts.
         */
        public static class Org_infoBean {
            private String external_id;
            private String orgName;
            private String portrait;
            private String type_name;
            private String address;
            /**
             * phone is a String, which keeps any leading zero or separator that a numeric type
             * would drop.
             */
            private String phone;

            public String getExternal_id() {
                return external_id;
            }

            public void setExternal_id(String external_id) {
                this.external_id = external_id;
            }

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public String getPortrait() {
                return portrait;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public String getType_name() {
                return type_name;
            }

            public void setType_name(String type_name) {
                this.type_name = type_name;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }
    }
}
