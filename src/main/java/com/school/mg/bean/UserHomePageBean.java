/*
 * Holds the profile shown on a user's home page: identity, display fields, follow and praise
 * counts, and a list of typed tabs with counts. It extends BaseBean and nests the payload in
 * DataBean, and each tab is a HomeTypeBean under it. Gson fills the fields by name, and the JSON
 * key code is renamed onto codeX. No method derives anything; every getter returns the stored
 * value, so absent keys leave ints at 0 and references at null.
 */
package com.school.mg.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class UserHomePageBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Spelled external_id here but externalId in UserInfoBean.DataBean; under Gson's default
         * naming each field matches only a key spelled exactly the same way.
         */
        private String external_id;
        /**
         * Gson reads and writes the JSON key code into codeX. Renaming the Java field keeps the
         * mapping, but changing the annotation value breaks it.
         */
        @SerializedName("code")
        private String codeX;
        private String username;
        private String description;
        private String portrait;
        /**
         * identity is a numeric code and identity_name its text; nothing here keeps the two in
         * step.
         */
        private int identity;
        private String identity_name;
        private String address;
        /**
         * The three counts are ints that read 0 when their keys are absent.
         */
        private int userFansCount;
        private int userPraiseCount;
        private int followCount;
        /**
         * is_follow is an int here, while VideoBean.is_subscribe is a boolean, so callers compare
         * this one against a number.
         */
        private int is_follow;
        /**
         * Left null, not empty, when the key is absent, so a caller must check for null before
         * iterating.
         */
        private List<HomeTypeBean> home_type;

        public String getExternal_id() {
            return external_id;
        }

        public void setExternal_id(String external_id) {
            this.external_id = external_id;
        }

        public String getCodeX() {
            return codeX;
        }

        public void setCodeX(String codeX) {
            this.codeX = codeX;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public int getIdentity() {
            return identity;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public String getIdentity_name() {
            return identity_name;
        }

        public void setIdentity_name(String identity_name) {
            this.identity_name = identity_name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getUserFansCount() {
            return userFansCount;
        }

        public void setUserFansCount(int userFansCount) {
            this.userFansCount = userFansCount;
        }

        public int getUserPraiseCount() {
            return userPraiseCount;
        }

        public void setUserPraiseCount(int userPraiseCount) {
            this.userPraiseCount = userPraiseCount;
        }

        public int getFollowCount() {
            return followCount;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public List<HomeTypeBean> getHome_type() {
            return home_type;
        }

        public void setHome_type(List<HomeTypeBean> home_type) {
            this.home_type = home_type;
        }

        /**
         * One entry of home_type: an int key, a name and a count, which read 0, null and 0 when
         * unset.
         */
        public static class HomeTypeBean {
            private int key;
            private String name;
            private int count;

            public int getKey() {
                return key;
            }

            public void setKey(int key) {
                this.key = key;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
