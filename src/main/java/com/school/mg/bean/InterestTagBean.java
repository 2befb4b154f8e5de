/*
 * Holds a list of tags under data, each with a string id, a name, a thumbnail and a check flag.
 * Callers read getData().getList() and must expect null when either level was never set. The
 * setter keeps the given list itself, so its element order is the order the caller supplied.
 */
package com.school.mg.bean;

import java.util.List;

public class InterestTagBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String id;
            private String name;
            private String thumbnail;
            /**
             * Starts false for every tag, since the field has no initializer. Toggling it through
             * setCheck changes the object inside the shared list, so every holder of that list
             * sees the change.
             */
            private boolean check;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
