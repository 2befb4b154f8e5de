/*
 * Base for fragments that show a paged, pull-to-refresh list of offline courses and open a
 * course's detail screen on tap. onCreateView builds the views and listeners. The first onShow,
 * the retry button or autoRefresh starts a refresh, which calls loadData for page 1, while
 * load-more asks for currPage + 1. loadData prepares a ListViewCallBack bound to the adapter,
 * refresh layout and error view, and the subclass's onLoadData sends the request with it.
 */
package com.school.mg.ui.user;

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
import com.school.mg.adapter.OfflineCourseListAdapter;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.OfflineCourseBean;
import com.school.mg.fragment.BaseFragment;
import com.school.mg.ui.OfflineCourseDetailActivity;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 *  线下课程列表 基类
 */
public abstract class BaseUserOfflineCourseListFragment extends BaseFragment implements View.OnClickListener, OfflineCourseListAdapter.OnItemClickLinster {

    private Context mContext = null;

    private int currPage = 1;
    /**
     * Set by the first onShow so that the initial load runs only once for each fragment instance.
     */
    private boolean isShow = false;

    private SmartRefreshLayout smartRefreshLayout = null;
    private RecyclerView recyclerView = null;

    private View error_view_layout = null;
    private View loading_view_layout = null;
    private View refresh_data_btn = null;


    private OfflineCourseListAdapter offlineCourseListAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here so that it is set before onCreateView builds the adapter with it.
        mContext =  getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.fragment_loading_smartrefresh_page_list, container, false);
        initView(root);
        initListener();
        return root;
    }

    public void initView(View root) {
        recyclerView = root.findViewById(R.id.list);
        smartRefreshLayout = root.findViewById(R.id.refresh_layout);
        smartRefreshLayout.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        loading_view_layout = root.findViewById(R.id.loading_view_layout);
        loading_view_layout.setVisibility(View.GONE);
        error_view_layout = root.findViewById(R.id.error_view_layout);
        refresh_data_btn = root.findViewById(R.id.refresh_data_btn);

        offlineCourseListAdapter = new OfflineCourseListAdapter(mContext, this);
        recyclerView.setAdapter(offlineCourseListAdapter);

    }

    @Override
    public void onShow(){
        if(!isShow) {
            Log.i("test","test onShow");
            smartRefreshLayout.setVisibility(View.VISIBLE);
            error_view_layout.setVisibility(View.GONE);
            loading_view_layout.setVisibility(View.GONE);
            smartRefreshLayout.autoRefresh();
            isShow = true;
        }
    }

    @Override
    public void autoRefresh() {
        // Before the view is created this is null, and the call does nothing.
        if(smartRefreshLayout != null){
            smartRefreshLayout.setVisibility(View.VISIBLE);
            error_view_layout.setVisibility(View.GONE);
            smartRefreshLayout.autoRefresh();
        }
    }

    public void initListener(){
        refresh_data_btn.setOnClickListener(this);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        // Load-more starts off, so the first page comes only from a refresh.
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
                // Asks for the page after the last one reported: with currPage 2 this loads page
                // 3.
                loadData(currPage + 1, false);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if(v == refresh_data_btn){
            smartRefreshLayout.setVisibility(View.VISIBLE);
            error_view_layout.setVisibility(View.GONE);
            smartRefreshLayout.autoRefresh();
        }
    }


    public void loadData(int page, boolean isRefresh){
        // Load-more is switched off before a page-1 reload, so it cannot start while that reload
        // runs.
        if(isRefresh){
            smartRefreshLayout.setEnableLoadMore(false);
        }

        // The TypeToken keeps ListBaseBean<OfflineCourseBean> at runtime, so the callback can read
        // the response as course items.
        ListViewCallBack callBack = new ListViewCallBack<>(mContext, isRefresh, new TypeToken<ListBaseBean<OfflineCourseBean>>() {});
        callBack.setListViewAdapter(offlineCourseListAdapter);
        callBack.setSmartRefreshLayout(smartRefreshLayout);
        callBack.setErrorLayout(error_view_layout);
        callBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                // Records the page the callback reports, so the next load-more counts from it.
                currPage = page;
            }
        });
        // The subclass picks the endpoint and parameters. It must pass this same callback to its
        // request so that the adapter and layouts set above are the ones used.
        onLoadData(page, callBack);
    }


    /**
     * Implementations build the query for the given page, which starts at 1, and send it with the
     * supplied callback.
     */
    public abstract void onLoadData(int page, ListViewCallBack callBack);




    @Override
    public void OnItemClickLinster(OfflineCourseBean bean) {

        OfflineCourseDetailActivity.startOfflineCourseDetail(mContext, bean.getId());
    }
}
