/*
 * Shows the default search list: a pull-to-refresh list of offline courses, loaded page by page
 * from the course list endpoint with no keyword. The view starts a refresh as soon as it is
 * created, and the refresh listener requests page 1. A shared ListViewCallBack then fills the
 * adapter and reports the page it received, which is written back into currPage. Item taps go to
 * the listener the hosting screen passed through newInstance.
 */
package com.school.mg.ui.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.SearchDefIListAdapter;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.OfflineCourseBean;
import com.school.mg.config.Const;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Map;

/**
 * 搜索默认界面
 */

public class SearchFragment extends Fragment {


    /**
     * Last page reported by the callback. Load-more asks for currPage + 1, so after page 3 arrives
     * the next request is page 4.
     */
    private int currPage = 1;
    private RecyclerView recyclerView = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private SearchDefIListAdapter searchDefIListAdapter = null;

    private Context mContext;
    /**
     * Held only in this field, set by newInstance, and handed to the adapter when the view is
     * built.
     */
    private SearchDefIListAdapter.ISearchDefItemClickListener searchDefItemClickListener;

    public static SearchFragment newInstance(SearchDefIListAdapter.ISearchDefItemClickListener iSearchDefItemClickListener) {
        SearchFragment fragment = new SearchFragment();
        fragment.searchDefItemClickListener = iSearchDefItemClickListener;
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_smartrefresh_page_list, container, false);

        recyclerView = mView.findViewById(R.id.list);
        smartRefreshLayout = mView.findViewById(R.id.refresh_layout);


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        searchDefIListAdapter = new SearchDefIListAdapter(getActivity(), searchDefItemClickListener);
        recyclerView.setAdapter(searchDefIListAdapter);

        // Listeners are set before autoRefresh so that the refresh it starts reaches onLoadData(1,
        // true).
        initListener();
        autoRefresh();
        return mView;
    }


    public void autoRefresh() {
        Log.i("test", "autoRefresh:" + (smartRefreshLayout != null));
        // Does nothing while the refresh layout has not been looked up yet.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    public void initListener() {

        smartRefreshLayout.setEnableAutoLoadMore(true);
        // Load-more starts disabled, so the load-more listener below takes effect only once
        // load-more is enabled again.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 and shows the loading indicator; load-more
                // asks for the next page without it.
                onLoadData(1, true);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                onLoadData(currPage + 1, false);
            }
        });

    }


    /**
     * Builds the page request and a callback bound to this fragment's adapter and refresh layout;
     * the callback, not this method, fills the list and updates currPage.
     */
    protected void onLoadData(int page, boolean isShowLoading) {
        Map<String, String> mapParams = new ArrayMap<>();
        mapParams.put("page", String.valueOf(page));
        mapParams.put("page_size", Const.PAGE_SIZE);

        ListViewCallBack<OfflineCourseBean> baseCallBack = new ListViewCallBack<OfflineCourseBean>(mContext,
                isShowLoading, new TypeToken<ListBaseBean<OfflineCourseBean>>() {
        }) {

            @Override
            public void refreshFail(int code, String msg) {
                // On failure the list is emptied and the refresh spinner stopped, so old results
                // do not stay visible under the error toast.
                if (searchDefIListAdapter != null) {
                    searchDefIListAdapter.clear();
                }
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
                ToastUtils.show(mContext, msg);
            }

        };

        baseCallBack.setListViewAdapter(searchDefIListAdapter);
        baseCallBack.setSmartRefreshLayout(smartRefreshLayout);
        // Keeps currPage in step with the page the server actually returned, which the next
        // load-more builds on.
        baseCallBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                currPage = page;
            }
        });

        MgRequest.get("/course/list", mapParams, baseCallBack);
    }


}
