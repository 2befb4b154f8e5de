/*
 * Holds one page of the home feed: data carries the page number and size, the feed items as
 * HomePageBean, the keywords as HomePageBean.ListBean, and a FamilyBean. Any read of the feed goes
 * through getData first, which is null until it is set.
 */
package com.school.mg.bean;

import java.util.List;

public class HomeBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int page;
        private int pageSize;
        private List<HomePageBean> list;
        /**
         * Reuses the title-only ListBean nested in HomePageBean, so the keywords have the same
         * shape as a feed item's own list.
         */
        private List<HomePageBean.ListBean> keywords;
        private FamilyBean family;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public List<HomePageBean> getList() {
            return list;
        }

        public void setList(List<HomePageBean> list) {
            this.list = list;
        }

        public List<HomePageBean.ListBean> getKeywords() {
            return keywords;
        }

        public void setKeywords(List<HomePageBean.ListBean> keywords) {
            this.keywords = keywords;
        }

        public FamilyBean getFamily() {
            return family;
        }

        public void setFamily(FamilyBean family) {
            this.family = family;
        }
    }
}
