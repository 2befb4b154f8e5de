/*
 * Groups a titled list of MenuItem entries, each with its own title, an int resource value and a
 * click string. The fields are plain, and nothing is built or validated here.
 */
package com.school.mg.bean;

import java.util.List;

/**
 * One group of the menu on the "my" page, built locally. A MenuItem's click is the
 * decimal menu code kept as the item view's tag.
 */
public class SetterMenuBean {
    private String title;
    /**
     * Null until set. The setter keeps the caller's list by reference, so later changes the caller
     * makes to that list show through getMenuItemList.
     */
    private List<MenuItem> menuItemList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MenuItem> getMenuItemList() {
        return menuItemList;
    }

    public void setMenuItemList(List<MenuItem> menuItemList) {
        this.menuItemList = menuItemList;
    }

    public static class MenuItem {
        private String title;
        /**
         * An int that reads 0 when unset.
         */
        private int defRes;
        /**
         * Kept as text even though it holds a code, so callers compare it as a string or parse it
         * themselves.
         */
        private String click;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getDefRes() {
            return defRes;
        }

        public void setDefRes(int defRes) {
            this.defRes = defRes;
        }

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }
    }
}
