/*
 * Declares two callbacks, one to load more data and one to refresh it.
 */
package com.school.mg.listplayer.listener;

public interface OnRefreshDataListener {
    void onLoadMore();

    void onRefresh();
}
