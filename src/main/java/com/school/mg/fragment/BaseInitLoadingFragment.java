/*
 * Shows a paged list that uses a full-screen loading view for the first page instead of
 * pull-to-refresh, which it turns off. onCreateView inflates the layout, initView finds the views
 * and installs the subclass adapter, and initListener wires the retry button and load-more. A
 * page-1 load hides the list and the error view and shows the loading view. Each load builds a
 * LoadingListViewCallBack that carries the adapter, the list, the error and loading views and a
 * page listener, then passes it to the subclass's onLoadData.
 */
package com.school.mg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.utils.http.LoadingListViewCallBack;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public abstract class BaseInitLoadingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Last page reported by the callback; load-more asks for currPage + 1.
     */
    public int currPage = 1;

    /**
     * Set by onShow before the first load so that the load runs only once.
     */
    public boolean isShow = false;

    public Context mContext;

    public SmartRefreshLayout smartRefreshLayout = null;

    public RecyclerView recyclerView = null;

    public View loading_view_layout = null;

    public View error_view_layout = null;

    public View refresh_data_btn = null;

    public IListViewAdapter mAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading_smartrefresh_page_list, container, false);
        initView(view);
        initListener();
        return view;
    }

    public void initView(View view) {
        recyclerView = view.findViewById(R.id.list); // 列表
        smartRefreshLayout = view.findViewById(R.id.refresh_layout); // 刷新控件
        // Always a vertical list; unlike the pull-to-refresh base, there is no layout manager hook
        // here.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        loading_view_layout = view.findViewById(R.id.loading_view_layout);
        error_view_layout = view.findViewById(R.id.error_view_layout);
        refresh_data_btn = view.findViewById(R.id.refresh_data_btn);

        // The adapter must also implement IListViewAdapter because it is cast for mAdapter and the
        // callbacks; otherwise this throws ClassCastException.
        RecyclerView.Adapter adapter = getAdapter();
        mAdapter = (IListViewAdapter) adapter;
        recyclerView.setAdapter(adapter);
    }

    public void initListener() {
        refresh_data_btn.setOnClickListener(this);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        // Load-more stays off until something enables it again; loadData turns it off again on
        // every page-1 load.
        smartRefreshLayout.setEnableLoadMore(false);
        // With pull-to-refresh off, page-1 reloads come only from onShow, autoRefresh and the
        // retry button.
        smartRefreshLayout.setEnableRefresh(false);


        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(currPage + 1, false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == refresh_data_btn) {
            // Unlike the pull-to-refresh base, the retry runs whatever state the layout is in and
            // calls loadData directly, which then sets the same three visibilities again.
            smartRefreshLayout.setVisibility(View.GONE);
            error_view_layout.setVisibility(View.GONE);
            loading_view_layout.setVisibility(View.VISIBLE);
            this.loadData(1, true);
        }
    }

    public void loadData(int page, boolean isRefresh) {
        // A page-1 load swaps the list for the loading view and disables load-more, so no request
        // for the old list's next page can start in the meantime.
        if (isRefresh) {
            Log.i("test", "loadData:" + isRefresh);
            loading_view_layout.setVisibility(View.VISIBLE);
            smartRefreshLayout.setVisibility(View.GONE);
            error_view_layout.setVisibility(View.GONE);
            smartRefreshLayout.setEnableLoadMore(false);
        }
        // A new callback is built for each load, so each one carries its own isRefresh flag.
        LoadingListViewCallBack callBack = new LoadingListViewCallBack(mContext, isRefresh, getTypeToken());
        callBack.setListViewAdapter(mAdapter);
        callBack.setSmartRefreshLayout(smartRefreshLayout);
        callBack.setErrorLayout(error_view_layout);
        callBack.setLoading_layout(loading_view_layout);
        callBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                currPage = page;
            }
        });
        onLoadData(page, callBack);
    }

    public abstract void onLoadData(int currPage, LoadingListViewCallBack callBack);



    public abstract TypeToken getTypeToken();

    public abstract RecyclerView.Adapter getAdapter();

    @Override
    public void onShow() {
        // isShow is set before loading, so a second call during the first load does nothing.
        // Before onCreateView nothing happens and isShow stays false.
        if (!isShow && smartRefreshLayout != null) {
            isShow = true;
            loadData(1, true);
        }
    }

    @Override
    public void autoRefresh() {
        // Always reloads from page 1, whatever the value of isShow. Like onShow, nothing happens
        // before onCreateView.
        if (smartRefreshLayout != null) {
            loadData(1, true);
        }
    }
}
