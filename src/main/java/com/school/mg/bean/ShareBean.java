/*
 * Holds share content nested two levels under BaseBean's data: InfoBean carries title,
 * friend_title, description and image text, and Share_infoBean carries a url. Every level is a
 * plain holder, so data, info or share_info may each be null if never set. Check each level before
 * reading its fields.
 */
package com.school.mg.bean;

public class ShareBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set, like share_info below; the two are set independently.
         */
        private InfoBean info;
        private Share_infoBean share_info;

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public Share_infoBean getShare_info() {
            return share_info;
        }

        public void setShare_info(Share_infoBean share_info) {
            this.share_info = share_info;
        }

        public static class InfoBean {
            private String title;
            /**
             * friend_title is stored apart from title, and nothing here chooses between them.
             */
            private String friend_title;
            private String description;
            private String image;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getFriend_title() {
                return friend_title;
            }

            public void setFriend_title(String friend_title) {
                this.friend_title = friend_title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }

        public static class Share_infoBean {
            /**
             * The url is held as plain text and is not parsed or checked here.
             */
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
