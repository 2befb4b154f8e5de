/*
 * Holds the signed-in style profile of a user: ids, name, phone, description, gender, birthday,
 * portrait, identity and three counts, nested in DataBean under a BaseBean envelope. Gson maps the
 * JSON key code onto codeX, and every other field by its own name. AliyunRecyclerViewAdapter reads
 * the DataBean that LoginUserInfoUtils.getUserInfo returns and compares its externalId with each
 * video's author.
 */
package com.school.mg.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Camel case here, unlike VideoBean.external_id; AliyunRecyclerViewAdapter compares the
         * two with TextUtils.equals to hide the follow button on the user's own videos.
         */
        private String externalId;
        /**
         * Gson maps the JSON key code onto this field; changing the annotation value breaks the
         * mapping, renaming the field does not.
         */
        @SerializedName("code")
        private String codeX;
        private String username;
        private String cellphone;
        private String description;
        /**
         * gender and identity are int codes whose meanings are not defined here; identity_name
         * carries the text for identity.
         */
        private int gender;
        /**
         * birthday is a plain string; no date format is parsed or checked here.
         */
        private String birthday;
        private String portrait;
        private int identity;
        private String identity_name;
        /**
         * Counts are ints and read 0 when the keys are absent.
         */
        private int videoCount;
        private int userFansCount;
        private int followCount;

        public String getExternalId() {
            return externalId;
        }

        public void setExternalId(String externalId) {
            this.externalId = externalId;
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

        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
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

        public int getVideoCount() {
            return videoCount;
        }

        public void setVideoCount(int videoCount) {
            this.videoCount = videoCount;
        }

        public int getUserFansCount() {
            return userFansCount;
        }

        public void setUserFansCount(int userFansCount) {
            this.userFansCount = userFansCount;
        }

        public int getFollowCount() {
            return followCount;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }
    }
}
