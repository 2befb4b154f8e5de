/*
 * Base screen that shows videos in a two-column staggered grid, loading them page by page inside a
 * pull-to-refresh layout. Subclasses supply the request in onLoadData. loadData builds a
 * ListViewCallBack wired to the adapter, the refresh layout and the error view, and that callback
 * reports the page it reached back into currPage, which the next load-more builds on. The title
 * comes from the header_title intent extra, and tapping a video's author opens
 * UserHomePageActivity.
 */
package com.school.mg.baseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.VideoListAdapter;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.VideoBean;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.ui.user.adapter.OnViewItemClickLinster;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public abstract class BaseWorksActivity extends BaseActivity implements View.OnClickListener, OnViewItemClickLinster {

    /**
     * Set in onCreate before initView, which hands it to the adapter and the list callbacks.
     */
    public Context mContext;

    /**
     * Last page reported as loaded, starting at 1; it changes only through the callback's page
     * listener or setCurrPage.
     */
    private int currPage = 1;

    // 返回上一页
    private View header_back = null;
    private TextView tv_header_title = null;

    private RecyclerView recyclerView = null;
    private SmartRefreshLayout smartRefreshLayout = null;

    private View error_layout = null;
    private View refresh_data_btn = null;

    private VideoListAdapter videoListAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);

        mContext = this;

        initView();
        initListener();

        // The first load goes through the refresh listener, which means loadData(1, true).
        smartRefreshLayout.autoRefresh();
    }

    public void initView() {

        String header_title = getIntent().getStringExtra("header_title");

        // 返回上一页
        header_back = findViewById(R.id.header_back);
        tv_header_title = findViewById(R.id.tv_header_title);

        // If the header_title extra is absent, the string is null and the title shows empty.
        tv_header_title.setText(header_title);

        recyclerView = findViewById(R.id.listview);
        smartRefreshLayout = findViewById(R.id.refresh_layout);

        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        videoListAdapter = new VideoListAdapter(mContext, this);
        recyclerView.setAdapter(videoListAdapter);

    }

    public void initListener() {

        // 返回上一页
        header_back.setOnClickListener(this);
        refresh_data_btn.setOnClickListener(this);


        smartRefreshLayout.setEnableAutoLoadMore(true);
        // Load-more starts disabled, and each refresh turns it off again before reloading page 1.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                smartRefreshLayout.setEnableLoadMore(false);
                loadData(1, true);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last one reported; for example, currPage 3 requests
                // page 4, and currPage moves only if the callback reports the new page.
                loadData(currPage + 1, false);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == header_back) {
            finish();
            return;
        } else if (v == refresh_data_btn) {
            // Retry acts only when no refresh or load-more is running, so repeated taps cannot
            // start overlapping loads.
            if (smartRefreshLayout.getState() == RefreshState.None) {

                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    public void loadData(int currPage, boolean clear) {

        // The anonymous TypeToken subclass keeps the generic type ListBaseBean<VideoBean>
        // available at runtime for Gson parsing. clear is true only for the page-1 load from a
        // refresh.
        ListViewCallBack<VideoBean> viewCallBack = new ListViewCallBack<VideoBean>(mContext, clear, new TypeToken<ListBaseBean<VideoBean>>() {

        });
        viewCallBack.setListViewAdapter(videoListAdapter);
        viewCallBack.setSmartRefreshLayout(smartRefreshLayout);
        viewCallBack.setErrorLayout(error_layout);
        viewCallBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                BaseWorksActivity.this.currPage = page;
            }
        });

        // The parameter shadows the field, so subclasses receive the requested page, not
        // necessarily the last loaded one.
        onLoadData(currPage, viewCallBack);
    }

    /**
     * Implementations must send the request for the given page and deliver its result to the
     * supplied callback, which updates the list, the refresh state and currPage.
     */
    public abstract void onLoadData(int currPage, ListViewCallBack listViewCallBack);

    /**
     * Does nothing here; subclasses override it to react to taps on video items.
     */
    @Override
    public void onVideoItemClickLinster(List<VideoBean> videoBeanList, VideoBean videoBean) {
    }

    @Override
    public void toUserHomePage(VideoBean videoBean) {
        Intent intent = new Intent(mContext, UserHomePageActivity.class);
        // The author's external id is sent as a string under the key uid.
        intent.putExtra("uid", String.valueOf(videoBean.getExternal_id()));
        startActivity(intent);
    }

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

}
