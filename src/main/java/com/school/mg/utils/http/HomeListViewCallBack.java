/*
 * Implements the home list hooks by driving whichever UI pieces have been attached through
 * setters: a list adapter, a SmartRefreshLayout, an error view, a loading dialog and a page
 * listener. Each piece is optional and null-checked. They are read when the response is delivered,
 * so they must be set before the request completes. Success replaces or appends adapter data. A
 * failed refresh swaps the list for the error view, while a failed load-more shows a toast.
 */
package com.school.mg.utils.http;

import android.content.Context;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.bean.HomePageBean;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class HomeListViewCallBack extends HomeListHttpCallBack {

    private IListViewAdapter mListViewAdapter = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private View error_layout = null;
    private LoadingDialog loadingDialog = null;
    private IOnPageChagneListener onPageChagneListener = null;

    public HomeListViewCallBack(Context context, boolean isFirst, TypeToken typeToken) {
        super(context, isFirst, typeToken);
    }

    @Override
    public void refreshSuccess(List<HomePageBean> list) {
        if (null != mListViewAdapter) {
            mListViewAdapter.replaceAll(list);
        }

        // When a loading dialog is attached, it is cancelled instead of finishing the refresh
        // layout's animation, never both.
        if (null != loadingDialog) {
            loadingDialog.cancel();
        } else if (null != smartRefreshLayout) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void loadMoreSuccess(List<HomePageBean> list) {
        if (null != mListViewAdapter) {
            mListViewAdapter.addData(list);
        }

        if (null != loadingDialog) {
            loadingDialog.cancel();
        } else if (null != smartRefreshLayout) {
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * The failure message is ignored; the adapter is emptied and the refresh layout is hidden
     * behind the error view.
     */
    @Override
    public void refreshFail(String msg) {
        if (null != mListViewAdapter) {
            mListViewAdapter.clear();
        }

        if (null != loadingDialog) {
            loadingDialog.cancel();
        } else if (null != smartRefreshLayout) {
            smartRefreshLayout.finishRefresh();
        }

        if (null != smartRefreshLayout) {
            smartRefreshLayout.setVisibility(View.GONE);
        }
        if (null != error_layout) {
            error_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadMoreFail(String msg) {
        if (null != loadingDialog) {
            loadingDialog.cancel();
        } else if (null != smartRefreshLayout) {
            smartRefreshLayout.finishLoadMore();
        }

        // Load-more failures keep the current list and only show the message as a toast.
        ToastUtils.show(mContext, msg);
    }

    @Override
    public void isEnableLoadMore(boolean isEnable) {
        if (null != smartRefreshLayout) {
            // Without an attached refresh layout this has no effect.
            smartRefreshLayout.setEnableLoadMore(isEnable);
        }
    }

    @Override
    public void onPageChange(int page) {
        // Forwards the page number the response reported, if a listener is attached.
        if (null != onPageChagneListener) {
            onPageChagneListener.onPageChange(page);
        }
    }

    public IListViewAdapter getListViewAdapter() {
        return mListViewAdapter;
    }

    public void setListViewAdapter(IListViewAdapter listViewAdapter) {
        mListViewAdapter = listViewAdapter;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return smartRefreshLayout;
    }

    public void setSmartRefreshLayout(SmartRefreshLayout smartRefreshLayout) {
        this.smartRefreshLayout = smartRefreshLayout;
    }

    public View getErrorLayout() {
        return error_layout;
    }

    public void setErrorLayout(View error_layout) {
        this.error_layout = error_layout;
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public IOnPageChagneListener getOnPageChagneListener() {
        return onPageChagneListener;
    }

    public void setOnPageChagneListener(IOnPageChagneListener onPageChagneListener) {
        this.onPageChagneListener = onPageChagneListener;
    }

    /**
     * Receives the page number from each successful refresh or non-empty load-more.
     */
    public interface IOnPageChagneListener {
        void onPageChange(int page);
    }
}
