/*
 * Base for fragments that show one paged, pull-to-refresh list. A subclass supplies the adapter,
 * which must also implement IListViewAdapter, and the request for a page. onCreate keeps the
 * activity as context. onCreateView builds the list and then wires refresh and load-more.
 * onActivityCreated starts the first refresh through onShow. Each load builds a ListViewCallBack
 * that is given the adapter, the refresh layout and the error view. The callback reports the page
 * it loaded, so load-more asks for the next one.
 */
package com.school.mg.ui.aliyun.upload.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.bean.FriendBean;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.fragment.BaseFragment;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public abstract class BaseInitFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Changed only through the callback's page report, so load-more follows the last page the
     * callback accepted.
     */
    private int currPage = 1;

    private RecyclerView recyclerView = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private View error_layout = null;
    private View refresh_data_btn = null;
    public Context mContext;

    private IListViewAdapter mAdapter = null;

    public BaseInitFragment() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set here, before onCreateView, so the context is already available when getAdapter runs
        // inside initView.
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order_list, container, false);

        initView(view);

        initListener();

        return view;

    }

    public void initView(View view) {

        recyclerView = view.findViewById(R.id.list);
        smartRefreshLayout = view.findViewById(R.id.refresh_layout);
        error_layout = view.findViewById(R.id.error_layout);
        refresh_data_btn = view.findViewById(R.id.refresh_data_btn);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is kept in two roles. It is set on the list, and it is stored so each
        // ListViewCallBack can fill it. If getAdapter returns an adapter without IListViewAdapter,
        // the cast throws.
        recyclerView.setAdapter((RecyclerView.Adapter) (mAdapter = (IListViewAdapter) getAdapter()));

    }

    public abstract RecyclerView.Adapter getAdapter();

    @Override
    public void onClick(View view) {

        if (view == refresh_data_btn) {

            // Retries only when no refresh or load is running. The list is shown again and the
            // error view hidden before refreshing.
            if (smartRefreshLayout.getState() == RefreshState.None) {

                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();

            }

        }

    }

    /**
     * Makes the first auto refresh happen once per fragment instance. If the view is not built
     * yet, nothing runs and the flag stays false, so a later onShow can still start it.
     */
    private boolean  isShow =false;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onShow();
    }

    @Override
    public void onShow() {
        if (!isShow && smartRefreshLayout!=null){
            smartRefreshLayout.autoRefresh();
            isShow =true;
        }
    }

    @Override
    public void autoRefresh() {

        if (smartRefreshLayout != null)
            smartRefreshLayout.autoRefresh();

    }

    public void initListener() {

        refresh_data_btn.setOnClickListener(this);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        // Load-more starts disabled. The auto-load flag has an effect only if load-more is
        // switched on later.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                loadData(1, true);

            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                loadData(currPage+1, false);
            }
        });

    }

    public abstract void onLoadData(int page, ListViewCallBack back);

    /**
     * Each request gets a new callback with its own isRefresh flag. It always parses the response
     * as a ListBaseBean of FriendBean, whatever the subclass lists.
     */
    public void loadData(int page, boolean isRefresh) {

        ListViewCallBack back = new ListViewCallBack<FriendBean>(mContext, isRefresh, new TypeToken<ListBaseBean<FriendBean>>(){});

        back.setListViewAdapter(mAdapter);
        back.setSmartRefreshLayout(smartRefreshLayout);
        back.setErrorLayout(error_layout);
        back.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int newPage) {

                // For example, load-more from page 2 requests page 3. If the callback then reports
                // 3, the next load-more requests page 4.
                currPage = newPage;

            }
        });

        // The subclass must send its request with this callback, or the list, the spinner and the
        // page counter are never updated.
        onLoadData(page, back);

    }


}
