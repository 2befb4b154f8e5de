/*
 * Shows a paged pull-to-refresh list with an error view and a retry button. onCreateView finds the
 * views, installs the layout manager and the subclass adapter, then wires the listeners. A pull
 * refresh loads page 1, and load-more asks for currPage + 1. Each load builds a ListViewCallBack
 * that holds the adapter, the refresh layout, the error view and a listener that writes back
 * currPage, then hands it to the subclass's onLoadData, which sends the request. onShow starts the
 * first refresh only once; autoRefresh and the retry button start later ones.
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
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public abstract class BaseInitFragment extends BaseFragment implements View.OnClickListener {

    public Context mContext;

    /**
     * Set when onShow starts the first refresh, so later onShow calls do nothing.
     */
    private boolean isShow = false;

    /**
     * Last page number reported through the callback's page listener; load-more always asks for
     * the page after it.
     */
    private int currPage = 1;

    private RecyclerView recyclerView = null;

    private SmartRefreshLayout smartRefreshLayout = null;

    private View error_layout = null;

    private View refresh_data_btn = null;

    public IListViewAdapter mAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_smartrefresh_page_list, null,false);

        recyclerView = view.findViewById(R.id.list); // 列表
        smartRefreshLayout = view.findViewById(R.id.refresh_layout); // 刷新控件
        error_layout = view.findViewById(R.id.error_view_layout);
        refresh_data_btn =view.findViewById(R.id.refresh_data_btn);
        recyclerView.setLayoutManager(getLayoutManager());


        // mAdapter is kept so each load's callback can be given it. getAdapter must return an
        // object that is also a RecyclerView.Adapter, or the cast below throws ClassCastException.
        mAdapter = getAdapter();
        recyclerView.setAdapter((RecyclerView.Adapter) mAdapter);

        initListener();
        return view;
    }


    /**
     * A vertical list by default; subclasses can override it, as the works grid does.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    public void onShow() {
        // Does nothing before onCreateView has found the refresh layout; isShow then stays false,
        // so a later call can still start the first load.
        if (!isShow && smartRefreshLayout != null) {
            Log.i("test","onShow");
            smartRefreshLayout.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
            // autoRefresh plays the refresh animation and then fires the OnRefreshListener, which
            // calls loadData(1, true).
            smartRefreshLayout.autoRefresh();
            isShow = true;
        }
    }

    @Override
    public void autoRefresh() {
        // Unlike onShow, this refreshes every time once the views exist.
        if(smartRefreshLayout != null) {
            smartRefreshLayout.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
            smartRefreshLayout.autoRefresh();
        }
    }

    public void initListener() {
        refresh_data_btn.setOnClickListener(this);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        // Load-more starts disabled, and loadData turns it off again on every refresh; nothing in
        // this class turns it back on.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(1, true);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after the callback has reported page 3, pulling up asks for page 4.
                loadData(currPage+1, false);
            }
        });

    }

    @Override
    public void onClick(View view) {
        if(view == refresh_data_btn) {
            // Acts only when the layout is idle, so a tap during a running refresh or load-more
            // does not start a second request.
            if(smartRefreshLayout.getState() == RefreshState.None) {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    public void loadData(int page, boolean isRefresh) {
        // Load-more is turned off during a refresh so that no request for the old list's next page
        // can start while page 1 is loading.
        if(isRefresh) {
            smartRefreshLayout.setEnableLoadMore(false);
        }
        ListViewCallBack callBack = getListViewCallBack(isRefresh);
        callBack.setListViewAdapter(mAdapter);
        callBack.setSmartRefreshLayout(smartRefreshLayout);
        callBack.setErrorLayout(error_layout);
        // currPage changes only when the callback reports a page, not when a request is sent.
        callBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                currPage = page;
            }
        });
        onLoadData(page, callBack);
    }

    @Override
    public boolean isCreateView() {
        // True once onCreateView has run, because that is where smartRefreshLayout is assigned.
        return smartRefreshLayout != null;
    }

    public int getCurrPage() {
        return currPage;
    }

    public abstract void onLoadData(int currPage, ListViewCallBack callBack);

    /**
     * A new callback is made for each load; subclasses can override this to supply a different
     * ListViewCallBack.
     */
    public ListViewCallBack getListViewCallBack(boolean isRefresh) {
       return  new ListViewCallBack(mContext, isRefresh, getTypeToken());
    }

    /**
     * The token is passed into each new ListViewCallBack along with the context and the refresh
     * flag.
     */
    public abstract TypeToken getTypeToken();

    public abstract IListViewAdapter getAdapter();


}
