/*
 * Holds a response whose data is a list of DataBean entries, each an id string and an org_name
 * string, under a BaseBean envelope.
 */
package com.school.mg.bean;

import java.util.List;

public class UserOrgBean extends BaseBean {
    /**
     * A list, unlike the single DataBean of the other holders; it stays null, not empty, when data
     * is absent.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String org_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrg_name() {
            return org_name;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }
    }
}
