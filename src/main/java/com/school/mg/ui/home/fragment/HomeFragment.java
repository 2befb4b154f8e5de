/*
 * Shows a paged, two-column staggered feed loaded from the "/index/index" endpoint, with
 * pull-to-refresh and load-more handled by SmartRefreshLayout. onCreateView binds the views and
 * listeners, then onActivityCreated builds the adapter and starts an automatic refresh that
 * requests page 1. Each request makes a new HomeListViewCallBack, gives it the adapter, refresh
 * layout and error view, and has it report the loaded page back so currPage follows the server. A
 * successful response that carries family data opens an invite dialog, and the family code or null
 * is passed to the listener given at creation. Item clicks open web, player, search or user pages.
 */
package com.school.mg.ui.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.HomeAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.HomeBean;
import com.school.mg.bean.HomePageBean;
import com.school.mg.config.Const;
import com.school.mg.fragment.BaseFragment;
import com.school.mg.listplayer.MgListPlayerActivity;
import com.school.mg.ui.WebActivity;
import com.school.mg.ui.invitefriend.dialog.HomeInviteFriendDialogFragment;
import com.school.mg.ui.search.SearchActivity;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.http.HomeListViewCallBack;
import com.school.mg.utils.http.MgRequest;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

/**
 * 首页列表
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Creates the fragment and stores the listener that receives the family code after each
     * successful load.
     */
    public static HomeFragment newInstance(OnFamilyListener onFamilyListener) {

        HomeFragment fragment = new HomeFragment();
        fragment.setOnFamilyListener(onFamilyListener);
        return fragment;
    }

    private Context mContext;
    /**
     * Starts at 1 and changes only through onPageChange; load-more asks for currPage + 1, so after
     * page 3 has loaded the next request is for page 4.
     */
    public int currPage = 1;
    /**
     * Becomes true in initData, once the adapter is attached and the first refresh has started.
     */
    public boolean isLoadData = false;
    private HomeAdapter homeAdapter;
    private View home_search_btn;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private ClassicsFooter classics_footer;
    private View error_layout;
    private View refresh_data_btn;
    private OnFamilyListener onFamilyListener;

    public HomeFragment() {
        mContext = null;
        homeAdapter = null;
        home_search_btn = null;
        recyclerView = null;
        smartRefreshLayout = null;
        classics_footer = null;
        error_layout = null;
        refresh_data_btn = null;
        onFamilyListener = null;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_list, container, false);
        mContext = getActivity();
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void autoRefresh() {
    }

    @Override
    public String getName() {
        return "HomeFragment";
    }

    public void initView(View view) {
        home_search_btn = view.findViewById(R.id.home_search_btn);
        recyclerView = view.findViewById(R.id.list);
        smartRefreshLayout = view.findViewById(R.id.refresh_layout);
        classics_footer = view.findViewById(R.id.classics_footer);
        error_layout = view.findViewById(R.id.error_layout);
        refresh_data_btn = view.findViewById(R.id.refresh_data_btn);
    }

    public void initListener() {
        refresh_data_btn.setOnClickListener(this);
        home_search_btn.setOnClickListener(this);
        // Two vertical columns, so items of different heights are laid out in a staggered grid.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // A zero finish duration hides the footer as soon as a load finishes, with no lingering
        // "done" state.
        classics_footer.setFinishDuration(0);
        smartRefreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
        // Both gestures start off so nothing can load before the adapter exists; initData turns
        // refresh back on and leaves load-more off.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {//第一页数据
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always requests page 1 and passes true as the callback's refresh flag.
                onLoadData(1, true);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Builds the next page number from currPage, which onPageChange keeps up to date.
                onLoadData(currPage + 1, false);
            }
        });
    }

    /**
     * Needs initView and initListener to have run first, because it uses recyclerView and
     * smartRefreshLayout; onActivityCreated calls it after onCreateView.
     */
    public void initData() {
        homeAdapter = new HomeAdapter(getContext(), onItemClickLinster);
        recyclerView.setAdapter(homeAdapter);
        isLoadData = true;
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        // autoRefresh fires the OnRefreshListener set in initListener, and that starts the page 1
        // request.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views are already set.
        initData();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onClick(View view) {
        if (view == refresh_data_btn) {
            // Retries only while the layout is idle, so a tap during a refresh or load does not
            // start a second request; it shows the list and hides the error view before
            // refreshing.
            if (smartRefreshLayout.getState() == RefreshState.None) {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        } else if (view == home_search_btn) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Routes the adapter's click events to the screen that matches each kind of item.
     */
    HomeAdapter.OnItemClickLinster onItemClickLinster = new HomeAdapter.OnItemClickLinster() {

        @Override
        public void onItemClickLinster(HomePageBean bean) {
            Log.i("test", "广告点击事件:" + bean.getDescription() + " " + bean.getEventType() + " " + bean.getFeedType());
            // Only event type "1" does anything, opening jumpUrl in WebActivity; types "2" to "8"
            // and any other value are ignored.
            if ("1".equals(bean.getEventType())) {
                WebActivity.startWeb(mContext, bean.getJumpUrl());
            } else if ("2".equals(bean.getEventType())) {
            } else if ("3".equals(bean.getEventType())) {
            } else if ("4".equals(bean.getEventType())) {
            } else if ("5".equals(bean.getEventType())) {
            } else if ("6".equals(bean.getEventType())) {
            } else if ("7".equals(bean.getEventType())) {
            } else if ("8".equals(bean.getEventType())) {
            }
        }

        @Override
        public void onVideoItemClickLinster(List<HomePageBean> datas, HomePageBean bean) {
            Log.i("test", "currPage:" + currPage);//进行播放事件
            // Passes the player the adapter's list, the clicked item's video id and the current
            // page number.
            MgListPlayerActivity.startHomePageListPlayerActivity(mContext, datas, bean.getVideo_id(), currPage);
        }

        @Override
        public void onMenuItemClickLinster(HomePageBean.ListBean bean) {//进入搜索界面
            SearchActivity.startSearch(mContext, bean.getTitle());
        }

        @Override
        public void toUserHomePage(HomePageBean bean) {
            // Opens the profile of the clicked item's author, looked up by its external id.
            UserHomePageActivity.startUserHomePageActivity(mContext, bean.getExternal_id());//进入用户主页
        }
    };

    /**
     * Sends one GET request for the given page, using the page size from Const.
     */
    protected void onLoadData(int page, boolean isRefreshData) {
        Map<String, String> dataMap = new ArrayMap<>();
        dataMap.put("page", String.valueOf(page));
        dataMap.put("page_size", Const.PAGE_SIZE);
        // The TypeToken gives the callback the response type to parse; this subclass adds the
        // family handling on top of the base success steps.
        HomeListViewCallBack homeListViewCallBack = new HomeListViewCallBack(mContext, isRefreshData, new TypeToken<HomeBean>() {
        }) {
            @Override
            public void onLoadSuccess(HomeBean.DataBean homeBean) {
                // Runs the base success handling before the family-specific steps.
                super.onLoadSuccess(homeBean);
                if (homeBean.getFamily() != null) {
                    Log.i("test", "getFamily:" + homeBean.getFamily().getFamilyCode() + " " + homeBean.getFamily().getUsername());
                    // Casts the host to BaseActivity, so the host activity must be a BaseActivity
                    // or this step throws.
                    new HomeInviteFriendDialogFragment.Builder((BaseActivity) HomeFragment.this.getActivity())
                            .setFamilyCode(homeBean.getFamily().getFamilyCode())
                            .setUsername(homeBean.getFamily().getUsername())
                            .show();
                }

                if (onFamilyListener != null) {
                    // Called after every successful load, with the family code, or null when the
                    // response has no family data.
                    onFamilyListener.onFamilyListener(homeBean.getFamily() != null ? homeBean.getFamily().getFamilyCode() : null);
                }
            }
        };
        // Shares the adapter, refresh layout and error view with the callback, so the callback can
        // update them itself.
        homeListViewCallBack.setListViewAdapter(homeAdapter);
        homeListViewCallBack.setSmartRefreshLayout(smartRefreshLayout);
        homeListViewCallBack.setErrorLayout(error_layout);
        homeListViewCallBack.setOnPageChagneListener(new HomeListViewCallBack.IOnPageChagneListener() {
            @Override
            public void onPageChange(int cPage) {
                // Copies the page the callback reports into currPage, and load-more builds its
                // next request from it.
                currPage = cPage;
            }
        });
        MgRequest.get("/index/index", dataMap, homeListViewCallBack);
    }

    /**
     * Replaces any earlier listener; passing null turns the family notification off.
     */
    public void setOnFamilyListener(OnFamilyListener onFamilyListener) {
        this.onFamilyListener = onFamilyListener;
    }
}
