/*
 * Holds a two-level catalog reply: data holds a list of top-level entries, and each entry holds
 * its own second_list of child entries with the same int id and name pair. Nothing here builds or
 * checks the tree, so callers walk data, then list, then each entry's second_list, and must expect
 * null at any level that was never set.
 */
package com.school.mg.bean;

import java.util.List;

public class CourseCatalogListBean extends BaseBean {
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
            /**
             * An int, so an unset id reads as 0 rather than null, and that cannot be told apart
             * from a real id of 0.
             */
            private int id;
            private String name;
            /**
             * The child type repeats the parent's id and name but has no list of its own, so the
             * catalog stops at two levels.
             */
            private List<Second_listBean> second_list;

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

            public List<Second_listBean> getSecond_list() {
                return second_list;
            }

            public void setSecond_list(List<Second_listBean> second_list) {
                this.second_list = second_list;
            }

            public static class Second_listBean {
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
}
