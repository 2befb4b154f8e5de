/*
 * Lists institutions that match a search keyword, loaded page by page from the org list endpoint,
 * as one tab of the search results. Loading is lazy: onShow starts the first refresh only once.
 * After showKeyword stores a new keyword, the next autoRefresh call reloads and clears the change
 * flag. Each refresh builds a ListViewCallBack wired to the adapter, refresh layout and error
 * layout; it fills the list and reports the received page into currPage. The retry button hides
 * the error view and refreshes again, and tapping an institution opens that user's home page by
 * its external id.
 */
package com.school.mg.ui.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.InstitutionListAdapter;
import com.school.mg.bean.InstitutionBean;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.config.Const;
import com.school.mg.fragment.BaseFragment;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.SpaceBaseItemDecoration;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Map;

/**
 *     机构列表
 */

public class SearchInstitutionFragment extends BaseFragment implements View.OnClickListener, InstitutionListAdapter.IInstitutionClickListener {

    private int currPage = 1;
    /**
     * Set after the first onShow, so showing the tab again does not reload it.
     */
    private boolean isShow = false;
    /**
     * Set by showKeyword and cleared by autoRefresh, so one keyword change causes at most one
     * reload.
     */
    private boolean isChange = false;
    private String keyword;
    private RecyclerView recyclerView = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private View error_layout = null;
    private View refresh_data_btn = null;
    private InstitutionListAdapter institutionListAdapter = null;

    public Context mContext;


    public static SearchInstitutionFragment newInstance(String keyword) {
        SearchInstitutionFragment fragment = new SearchInstitutionFragment();
        fragment.keyword = keyword;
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
        View mView = inflater.inflate(R.layout.fragment_smartrefresh_page_list, null, false);
        initView(mView);
        initListener();
        return mView;
    }


    public void initView(View mView) {
        recyclerView = mView.findViewById(R.id.list);
        smartRefreshLayout = mView.findViewById(R.id.refresh_layout);
        error_layout = mView.findViewById(R.id.error_layout);
        refresh_data_btn = mView.findViewById(R.id.refresh_data_btn);

        SpaceBaseItemDecoration itemDecoration = new SpaceBaseItemDecoration(DisplayUtil.dp2px(getContext(), 5));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        institutionListAdapter = new InstitutionListAdapter(mContext, this);
        recyclerView.setAdapter(institutionListAdapter);
    }


    public void initListener() {
        refresh_data_btn.setOnClickListener(this);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always starts from page 1 with the loading indicator; load-more asks
                // for the page after the last one reported.
                loadData(1, true);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(currPage + 1, false);
            }
        });

    }


    /**
     * The currPage parameter shadows the field, so the page-change listener below has to write
     * through SearchInstitutionFragment.this to update the field.
     */
    public void loadData(int currPage, boolean showLoading) {
        ListViewCallBack baseCallBack = new ListViewCallBack<InstitutionBean>(mContext, showLoading,
                new TypeToken<ListBaseBean<InstitutionBean>>() {
                }) ;
        baseCallBack.setListViewAdapter(institutionListAdapter);
        baseCallBack.setSmartRefreshLayout(smartRefreshLayout);
        // The error layout is handed to the callback, so a failed load can show it; onClick and
        // autoRefresh hide it again before retrying.
        baseCallBack.setErrorLayout(error_layout);
        baseCallBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                SearchInstitutionFragment.this.currPage = page;
            }
        });

        // The request itself is built in onLoadData, which adds page, page size and keyword.
        onLoadData(currPage,baseCallBack);
    }

    public void onLoadData(int currPage,ListViewCallBack baseCallBack) {
        Map<String, String> mapParams = new ArrayMap<>();
        mapParams.put("page", String.valueOf(currPage));
        mapParams.put("page_size", Const.PAGE_SIZE);
        // The keyword is read when the request is built, so a value set by showKeyword applies to
        // the next refresh and to later load-more pages.
        mapParams.put("keyword", keyword);

        MgRequest.get("/org/list", mapParams, baseCallBack);
    }

    @Override
    public void onClick(View view) {
        if (view == refresh_data_btn) {
            // A retry starts only while the layout is idle, so tapping during a refresh or load
            // does not start a second one; the list is made visible again before refreshing.
            if (smartRefreshLayout.getState() == RefreshState.None) {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();

            }
        }
    }

    @Override
    public void onShow() {
        // First showing of the tab triggers the initial load; without it the list stays empty
        // until a keyword change.
        if(!isShow){
            smartRefreshLayout.autoRefresh();
            isShow = true;
        }
    }

    @Override
    public boolean isCreateView() {
        // True once onCreateView has run, since the refresh layout is assigned only there;
        // SearchResultFragment checks this to refresh now or after a delay.
        return smartRefreshLayout!=null;
    }

    public void showKeyword(String keyword){
        this.keyword = keyword;
        isChange = true;
    }

    @Override
    public void autoRefresh() {
        // If the view is not built yet, the flag is still cleared and nothing reloads here; the
        // stored keyword is then used by the first refresh that onShow starts.
        if(isChange){
            isChange = false;
            if (smartRefreshLayout != null) {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public String getName() {
        return "SearchInstitutionFragment";
    }

    @Override
    public void onItemClick(InstitutionBean instBean) {
        // Opens the home page of the tapped institution, using its external id.
        UserHomePageActivity.startUserHomePageActivity(mContext, instBean.getExternal_id());
    }
}
