/*
 * Holds a response whose data is one DataBean with a path string and an integer width and height;
 * everything else in the envelope comes from BaseBean. Nothing is checked or derived; the fields
 * keep whatever the setters were given.
 */
package com.school.mg.bean;

public class UploadImageInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String path;
        /**
         * Width and height are ints, so a value never set reads as 0, not null; a caller cannot
         * tell a missing size from a zero one.
         */
        private int width;
        private int height;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
