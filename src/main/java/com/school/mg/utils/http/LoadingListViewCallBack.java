/*
 * Handles list results like ListViewCallBack but relies on an in-layout loading view and never a
 * dialog. A first-load success hides loading_layout and shows the list. A first-load failure hides
 * both, makes the error layout visible unchanged, and toasts the message. Load-more results append
 * rows or toast, and both outcomes finish the load-more footer. Every view is optional and
 * null-checked.
 */
package com.school.mg.utils.http;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class LoadingListViewCallBack<T> extends ListHttpCallBack<T> {


    private IListViewAdapter mListViewAdapter = null;

    private SmartRefreshLayout smartRefreshLayout = null;
    private View error_layout = null;
    /**
     * Hidden on both first-load outcomes; nothing in this class makes it visible.
     */
    private View loading_layout = null;

    private IOnPageChagneListener onPageChagneListener = null;

    public LoadingListViewCallBack(Context context, boolean isFirst, TypeToken<ListBaseBean<T>> typeToken) {
        super(context, isFirst, typeToken);
    }

    @Override
    public void refreshSuccess(List<T> data) {
        // data.get(0) relies on fromData passing only non-empty lists here.
        Log.i("test" , "data:"+data.size());
        Log.i("test" , "data:"+data.get(0));

        if (mListViewAdapter != null) mListViewAdapter.replaceAll(data);

        // Success is shown by swapping the loading view for the list; only visibility changes.
        if (smartRefreshLayout != null)  smartRefreshLayout.setVisibility(View.VISIBLE);
        if (loading_layout != null) loading_layout.setVisibility(View.GONE);

    }

    @Override
    public void loadMoreSuccess(List<T> data) {
        if (mListViewAdapter != null) mListViewAdapter.addData(data);
        if (smartRefreshLayout != null)  smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void refreshFail(int code, String msg) {

        // Clears the rows, then hides both the loading view and the list, so only the error layout
        // remains in view.
        if (mListViewAdapter != null) mListViewAdapter.clear();
        if (loading_layout != null) loading_layout.setVisibility(View.GONE);
        if (smartRefreshLayout != null) smartRefreshLayout.setVisibility(View.GONE);

        if (error_layout != null) {
            // The error layout is only made visible, with no contents chosen per code; the message
            // reaches the user through the toast below.
            error_layout.setVisibility(View.VISIBLE);

        }

        ToastUtils.show(mContext, msg);
    }

    @Override
    public void loadMoreFail(int code, String msg) {
        // The footer is finished on both load-more outcomes, success and failure.
        if (smartRefreshLayout != null) smartRefreshLayout.finishLoadMore();
        ToastUtils.show(mContext, msg);
    }

    @Override
    public void isEnableLoadMore(boolean enable) {
        // Same switch as the parent expects: fromData turns the footer off after empty, short or
        // failed first loads.
        if (smartRefreshLayout != null)  smartRefreshLayout.setEnableLoadMore(enable);
    }

    @Override
    public void onPageChange(int page) {
        if (onPageChagneListener != null)  onPageChagneListener.onPageChange(page);
    }

    //--------------------- getter setter---------------------------
    public IListViewAdapter getListViewAdapter() {
        return mListViewAdapter;
    }

    public void setListViewAdapter(IListViewAdapter listViewAdapter) {
        this.mListViewAdapter = listViewAdapter;
    }

    public void setErrorLayout(View error_layout) {
        this.error_layout = error_layout;
    }

    public View getLoading_layout() {
        return loading_layout;
    }

    public void setLoading_layout(View loading_layout) {
        this.loading_layout = loading_layout;
    }

    public IOnPageChagneListener getOnPageChagneListener() {
        return onPageChagneListener;
    }

    public void setOnPageChagneListener(IOnPageChagneListener onPageChagneListener) {
        this.onPageChagneListener = onPageChagneListener;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return smartRefreshLayout;
    }

    public void setSmartRefreshLayout(SmartRefreshLayout smartRefreshLayout) {
        this.smartRefreshLayout = smartRefreshLayout;
    }
}
