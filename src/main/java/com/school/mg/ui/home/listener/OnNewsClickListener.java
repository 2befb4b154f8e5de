/*
 * Callback fired when a news item is tapped, without arguments.
 */
package com.school.mg.ui.home.listener;

public interface OnNewsClickListener {

    /**
     * 打开新闻详情
     */
    public void onNewsClickListener();
}
