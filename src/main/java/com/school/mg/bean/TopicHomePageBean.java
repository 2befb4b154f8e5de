/*
 * Holds one topic's header data under BaseBean's data: name, image and description text, video and
 * fans totals, and a subscribe flag. All are plain fields with no logic.
 */
package com.school.mg.bean;

public class TopicHomePageBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String image;
        private String description;
        /**
         * The totals are ints that read 0 when unset. They are not updated here when the subscribe
         * flag changes.
         */
        private int video_total;
        private int fans_total;
        /**
         * Defaults to false. Its getter is isIs_subscribe, because the boolean is prefix is added
         * to the field name as written.
         */
        private boolean is_subscribe;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getVideo_total() {
            return video_total;
        }

        public void setVideo_total(int video_total) {
            this.video_total = video_total;
        }

        public int getFans_total() {
            return fans_total;
        }

        public void setFans_total(int fans_total) {
            this.fans_total = fans_total;
        }

        public boolean isIs_subscribe() {
            return is_subscribe;
        }

        public void setIs_subscribe(boolean is_subscribe) {
            this.is_subscribe = is_subscribe;
        }
    }
}
