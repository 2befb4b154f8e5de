package com.school.mg.ui.my.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.TrainLogItemRecyclerViewAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.TrainLogBean;
import com.school.mg.config.Const;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Map;

public class MyTrainLogActivity extends BaseActivity implements View.OnClickListener {

    public Context mContext;
    public String uid;
    /**
     * Last page reported by the callback through onPageChange; load-more requests the page after
     * it.
     */
    private int currPage = 1;

    public static void toMyTrainLogActivity(Context context) {
        Intent intent = new Intent(context, MyTrainLogActivity.class);
        context.startActivity(intent);
    }

    private View header_back = null;
    private RecyclerView recyclerView = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private View error_layout = null;
    private View refresh_data_btn = null;
    private TrainLogItemRecyclerViewAdapter trainLogItemRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_log_smartrefresh_page_list);
        mContext = this;
        initView();
        initListener();
        initData();
        initListener();
    }

    public void initView() {
        recyclerView = findViewById(R.id.list);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        header_back = findViewById(R.id.header_back);
        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached here, before initData triggers the first load, so the callback
        // always has a target list.
        trainLogItemRecyclerViewAdapter = new TrainLogItemRecyclerViewAdapter(mContext);
        recyclerView.setAdapter(trainLogItemRecyclerViewAdapter);
    }

    public void initListener() {
        header_back.setOnClickListener(this);
        refresh_data_btn.setOnClickListener(this);
        //自动加载下拉加载更多
        smartRefreshLayout.setEnableAutoLoadMore(true);
        // Load-more starts off; nothing in this file switches it on.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) { //下拉刷新
                // Page 1 with clearDat true. Unlike the school list, this listener leaves the
                // load-more setting as it is.
                onLoadData(1,true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) { //加载更多
                // Asks for the page after the last one reported, with clearDat false.
                onLoadData(currPage + 1,false);
            }
        });
    }

    public void initData() {
        // Triggers the refresh listener, so the first load goes through onLoadData(1, true).
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        if(v == header_back){
            finish();
        } else if (v == refresh_data_btn) {
            // Retries only when no refresh or load-more is running, which avoids a second request
            // while one is in progress.
            if(smartRefreshLayout.getState() == RefreshState.None) {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * The parameter currPage hides the field; the page listener writes the field through
     * MyTrainLogActivity.this.
     */
    protected void onLoadData(int currPage, boolean clearDat) {
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("page", String.valueOf(currPage));
        paramsMap.put("page_size", Const.PAGE_SIZE);

        // One callback per request, carrying this request's clearDat and its own page report.
        ListViewCallBack<TrainLogBean> listViewCallBack = new ListViewCallBack<>(mContext,clearDat,new TypeToken<ListBaseBean<TrainLogBean>>(){});
        listViewCallBack.setListViewAdapter(trainLogItemRecyclerViewAdapter);
        listViewCallBack.setSmartRefreshLayout(smartRefreshLayout);
        listViewCallBack.setErrorLayout(error_layout);
        listViewCallBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                MyTrainLogActivity.this.currPage = page;
            }
        });

        MgRequest.get("/my-training/logs", paramsMap, listViewCallBack);
    }
}
