/*
 * A generic paging wrapper: the element type T is fixed by the caller's declaration, and
 * DataBean<T> stores the page number, page size, total count and list exactly as set, with no
 * paging math.
 */
package com.school.mg.bean;

import java.util.List;

/**
 * A reply holding one page of a list: data.list with page, pageSize and total.
 */
public class ListBaseBean<T> extends BaseBean {
    private DataBean<T> data;

    public DataBean<T> getData() {
        return data;
    }

    public void setData(DataBean<T> data) {
        this.data = data;
    }

    public static class DataBean<T> {
        private int page;
        private int pageSize;
        /**
         * Nothing here relates total to list.size(). A caller that needs a page count must use
         * ceiling division, for example total 45 with pageSize 20 gives (45 + 20 - 1) / 20 = 3,
         * and a pageSize of 0 would divide by zero.
         */
        private int total;
        private List<T> list;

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

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }
    }
}
