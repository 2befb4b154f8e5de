/*
 * Holds a reply whose data wraps a list of rows that each carry only a string id; reading goes
 * getData, then getList, then getId on each element, and each step yields null if that level was
 * never set.
 */
package com.school.mg.bean;

import java.util.List;

public class CouponBean extends BaseBean {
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

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
