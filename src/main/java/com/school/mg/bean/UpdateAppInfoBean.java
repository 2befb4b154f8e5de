/*
 * Holds update information under BaseBean's data: an edition code and name, a description, a
 * download url, a size and a type. It has no comparison or download logic.
 */
package com.school.mg.bean;

public class UpdateAppInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * editionCode is a string, so comparing it with a numeric version code needs parsing; in
         * plain string order "10" sorts before "9".
         */
        private String editionCode;
        private String editionName;
        private String description;
        private String androidUrl;
        /**
         * A long, so sizes beyond the int range fit; 0 when unset.
         */
        private long size;
        /**
         * type is an int returned as given; this class does not define its values.
         */
        private int type;

        public String getEditionCode() {
            return editionCode;
        }

        public void setEditionCode(String editionCode) {
            this.editionCode = editionCode;
        }

        public String getEditionName() {
            return editionName;
        }

        public void setEditionName(String editionName) {
            this.editionName = editionName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAndroidUrl() {
            return androidUrl;
        }

        public void setAndroidUrl(String androidUrl) {
            this.androidUrl = androidUrl;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
