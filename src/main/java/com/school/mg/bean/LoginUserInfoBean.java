/*
 * Holds a login reply: data carries a token with its expiry, a code, password_im and two flags,
 * all stored as given. Nothing here checks the expiry or the flags, so any such check happens
 * outside this class.
 */
package com.school.mg.bean;

public class LoginUserInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;
        /**
         * A long, so a large clock value fits without overflow; this class does not fix whether it
         * is in seconds or milliseconds.
         */
        private long expire_time;
        private String code;
        private String password_im;
        /**
         * The boolean getters are named isIs_binding and isIs_login because the bean convention
         * puts "is" in front of the field name; both flags default to false.
         */
        private boolean is_binding;
        private boolean is_login;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPassword_im() {
            return password_im;
        }

        public void setPassword_im(String password_im) {
            this.password_im = password_im;
        }

        public boolean isIs_binding() {
            return is_binding;
        }

        public void setIs_binding(boolean is_binding) {
            this.is_binding = is_binding;
        }

        public boolean isIs_login() {
            return is_login;
        }

        public void setIs_login(boolean is_login) {
            this.is_login = is_login;
        }
    }
}
