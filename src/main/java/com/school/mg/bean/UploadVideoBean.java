/*
 * Holds a response whose data is one DataBean of three strings: videoId, uploadAddress and
 * uploadAuth. The getters and setters only store and return values, and the rest of the envelope
 * comes from BaseBean.
 */
package com.school.mg.bean;

public class UploadVideoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * All three are independent strings that stay null until set; nothing here checks that
         * they arrive together or that any is non-empty.
         */
        private String videoId;
        private String uploadAddress;
        private String uploadAuth;

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getUploadAddress() {
            return uploadAddress;
        }

        public void setUploadAddress(String uploadAddress) {
            this.uploadAddress = uploadAddress;
        }

        public String getUploadAuth() {
            return uploadAuth;
        }

        public void setUploadAuth(String uploadAuth) {
            this.uploadAuth = uploadAuth;
        }
    }
}
