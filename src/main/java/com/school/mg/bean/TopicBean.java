/*
 * Holds a page of topics under BaseBean's data: a pageSize and a list of id and name pairs, with
 * no paging logic.
 */
package com.school.mg.bean;

import java.util.List;

public class TopicBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * pageSize is stored as given and is never compared with the list's actual length.
         */
        private int pageSize;
        /**
         * Null until set; the setter keeps the caller's list by reference.
         */
        private List<ListBean> list;

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * The topic id is an int and reads 0 when unset.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
