package com.school.mg.listplayer.listener;

import android.view.View;

/**
 * Paging callbacks; page release and page selection also receive that page's View.
 */
public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 释放监听
     *
     * @param isNext   是否是下一个
     * @param position 索引
     */
    void onPageRelease(boolean isNext, int position, View views);

    /**
     * 选中监听
     *
     * @param position 索引
     * @param isBottom 是否是最后一个
     */
    void onPageSelected(int position, boolean isBottom, View views);
}
