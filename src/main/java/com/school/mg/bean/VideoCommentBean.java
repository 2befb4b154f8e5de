/*
 * Holds one page of comments under a BaseBean envelope: total, pageSize and a list of ListBean.
 * Each ListBean is one comment with an id, text, creation time, delete flag, author info and a
 * ChildBean of replies. ChildBean's list uses ListBean again, so replies have the same shape as
 * top-level comments and can nest further. Every getter returns what was stored; absent keys leave
 * ints at 0 and references at null.
 */
package com.school.mg.bean;

import java.util.List;

public class VideoCommentBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * total and pageSize are separate ints; nothing here checks them against list.size().
         */
        private int total;
        private int pageSize;
        /**
         * Null, not empty, when the key is absent, so callers must check before iterating.
         */
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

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
            private int id;
            private String content;
            /**
             * created_at is a long whose unit is not fixed here.
             */
            private long created_at;
            /**
             * show_delete is an int flag, not a boolean, so callers compare it with a number.
             */
            private int show_delete;
            private User_infoBean user_info;
            /**
             * ChildBean holds ListBean again, so a reply can carry its own child; no depth limit
             * is set in this code.
             */
            private ChildBean child;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getCreated_at() {
                return created_at;
            }

            public void setCreated_at(long created_at) {
                this.created_at = created_at;
            }

            public int getShow_delete() {
                return show_delete;
            }

            public void setShow_delete(int show_delete) {
                this.show_delete = show_delete;
            }

            public User_infoBean getUser_info() {
                return user_info;
            }

            public void setUser_info(User_infoBean user_info) {
                this.user_info = user_info;
            }

            public ChildBean getChild() {
                return child;
            }

            public void setChild(ChildBean child) {
                this.child = child;
            }

            /**
             * The commenter's name, portrait and identity code, which reads 0 when absent.
             */
            public static class User_infoBean {
                private String username;
                private String portrait;
                private int identity;

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getPortrait() {
                    return portrait;
                }

                public void setPortrait(String portrait) {
                    this.portrait = portrait;
                }

                public int getIdentity() {
                    return identity;
                }

                public void setIdentity(int identity) {
                    this.identity = identity;
                }
            }

            public static class ChildBean {
                /**
                 * A reply count kept apart from list; nothing here keeps total equal to
                 * list.size().
                 */
                private int total;
                private List<ListBean> list;

                public int getTotal() {
                    return total;
                }

                public void setTotal(int total) {
                    this.total = total;
                }

                public List<ListBean> getList() {
                    return list;
                }

                public void setList(List<ListBean> list) {
                    this.list = list;
                }
            }
        }
    }
}
