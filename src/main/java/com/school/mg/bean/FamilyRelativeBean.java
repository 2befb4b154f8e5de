/*
 * Holds a reply whose data is directly a list of choices, each with a string id, a name and a
 * check flag. Unlike most beans here, there is no wrapping DataBean with its own list.
 */
package com.school.mg.bean;

import java.util.List;

public class FamilyRelativeBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String name;
        /**
         * False until setCheck is called, so every choice starts unselected.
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

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
