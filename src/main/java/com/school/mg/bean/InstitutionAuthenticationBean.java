/*
 * Holds an institution verification reply. data has the status, the institution's name, type and
 * location, and a nested details block with a name, phone, identity number, description and three
 * image fields. All values are stored as given, and nothing here checks a status against its name
 * or parses coordinates. A reader goes through getData and then getDetails, handling null at each
 * level.
 */
package com.school.mg.bean;

public class InstitutionAuthenticationBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The numeric state and its display text stateName are separate fields that no code here
         * keeps in step; with both unset, state reads 0 while stateName reads null.
         */
        private int state;
        private String stateName;
        private String orgName;
        /**
         * orgType is a String while type is an int; the two are stored independently and neither
         * is derived from the other.
         */
        private String orgType;
        private int type;
        private String address;
        /**
         * Latitude and longitude are kept as Strings, so a caller that needs numbers must parse
         * them, for example Double.parseDouble("31.23"). Null or non-numeric text makes that call
         * throw, so it must be checked first.
         */
        private String lat;
        private String lng;
        /**
         * Province, city and county names are three separate strings; joining them into one line
         * is left to the reader.
         */
        private String provinceName;
        private String cityName;
        private String countyName;
        /**
         * Null until set, so every read of the applicant's fields needs a check on getDetails
         * first.
         */
        private DetailsBean details;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getOrgType() {
            return orgType;
        }

        public void setOrgType(String orgType) {
            this.orgType = orgType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCountyName() {
            return countyName;
        }

        public void setCountyName(String countyName) {
            this.countyName = countyName;
        }

        public DetailsBean getDetails() {
            return details;
        }

        public void setDetails(DetailsBean details) {
            this.details = details;
        }

        public static class DetailsBean {
            private String real_name;
            /**
             * phone and id_card are Strings, which keeps any leading zeros or letters that a
             * numeric type would lose.
             */
            private String phone;
            private String id_card;
            private String description;
            /**
             * business_license, id_card_on and id_card_off are plain strings with no checks, and
             * each is null when absent.
             */
            private String business_license;
            private String id_card_on;
            private String id_card_off;

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getId_card() {
                return id_card;
            }

            public void setId_card(String id_card) {
                this.id_card = id_card;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getBusiness_license() {
                return business_license;
            }

            public void setBusiness_license(String business_license) {
                this.business_license = business_license;
            }

            public String getId_card_on() {
                return id_card_on;
            }

            public void setId_card_on(String id_card_on) {
                this.id_card_on = id_card_on;
            }

            public String getId_card_off() {
                return id_card_off;
            }

            public void setId_card_off(String id_card_off) {
                this.id_card_off = id_card_off;
            }
        }
    }
}
