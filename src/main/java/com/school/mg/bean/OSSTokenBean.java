/*
 * Response model for a storage credential request. The outer object carries a success flag and a
 * DataBean. The DataBean holds temporary access keys, a security token, an expiration, and the
 * bucket, endpoint and object prefix to upload under. It has only accessors and does no parsing or
 * validation of its own.
 */
package com.school.mg.bean;

public class OSSTokenBean extends BaseBean {
    private DataBean data;

    /**
     * Returns the success field declared in this class, which only setSuccess writes, so callers
     * get false until it is set.
     */
    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    private boolean success;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Credential payload with plain getters and setters. StatusCode is 0 and each string is null
     * until set, and Expiration is kept as an unparsed string.
     */
    public static class DataBean {
        private int StatusCode;
        private String AccessKeyId;
        private String AccessKeySecret;
        private String SecurityToken;
        private String Expiration;
        private String ObjectPrefix;
        private String BucketName;
        private String EndPoint;

        public int getStatusCode() {
            return StatusCode;
        }

        public void setStatusCode(int StatusCode) {
            this.StatusCode = StatusCode;
        }

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public void setAccessKeyId(String AccessKeyId) {
            this.AccessKeyId = AccessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public void setAccessKeySecret(String AccessKeySecret) {
            this.AccessKeySecret = AccessKeySecret;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }

        public void setSecurityToken(String SecurityToken) {
            this.SecurityToken = SecurityToken;
        }

        public String getExpiration() {
            return Expiration;
        }

        public void setExpiration(String Expiration) {
            this.Expiration = Expiration;
        }

        public String getObjectPrefix() {
            return ObjectPrefix;
        }

        public void setObjectPrefix(String ObjectPrefix) {
            this.ObjectPrefix = ObjectPrefix;
        }

        public String getBucketName() {
            return BucketName;
        }

        public void setBucketName(String BucketName) {
            this.BucketName = BucketName;
        }

        public String getEndPoint() {
            return EndPoint;
        }

        public void setEndPoint(String EndPoint) {
            this.EndPoint = EndPoint;
        }
    }
}
