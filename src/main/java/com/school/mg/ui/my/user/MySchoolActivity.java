/*
 * Shows a paged list of schools from /user/school, with pull-to-refresh and load-more handled by
 * SmartRefreshLayout. onCreate binds views and listeners, then initData attaches the adapter and
 * calls autoRefresh, which runs the refresh listener to load page 1. Each request gets a new
 * ListViewCallBack that fills the adapter and works with the refresh layout and the error layout.
 * The callback reports the loaded page back into currPage, and load-more then asks for currPage +
 * 1. Tapping a school opens that user's home page by its external id.
 */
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
import com.school.mg.adapter.MySchoolAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.SchooleBean;
import com.school.mg.config.Const;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Map;

public class MySchoolActivity extends BaseActivity implements View.OnClickListener, MySchoolAdapter.ISchoolItemClickListener {

    private Context mContext = null;

    public static void startMySchooleActivity(Context context) {
        Intent intent = new Intent(context, MySchoolActivity.class);
        context.startActivity(intent);
    }

    /**
     * Last page reported by the callback through onPageChange; sending a request does not change
     * it.
     */
    private int currPage = 1;

    private View header_back = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private RecyclerView listview = null;
    private MySchoolAdapter mySchoolAdapter = null;
    private View error_layout = null;
    private View refresh_data_btn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school);
        mContext = this;
        initView();
        initListener();
        initData();
    }


    public void initView() {
        header_back = findViewById(R.id.header_back);
        listview = findViewById(R.id.listview);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);

        listview.setLayoutManager(new LinearLayoutManager(this));
    }

    public void initListener() {
        header_back.setOnClickListener(this);
        refresh_data_btn.setOnClickListener(this);
        //自动加载下拉加载更多
        smartRefreshLayout.setEnableAutoLoadMore(true);
        // Load-more starts off and is switched off again on every pull-to-refresh; nothing in this
        // file switches it on.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) { //下拉刷新
                smartRefreshLayout.setEnableLoadMore(false);
                // Reloads from page 1 with clearDat true, the flag the callback takes for a
                // first-page load.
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
        mySchoolAdapter = new MySchoolAdapter(mContext,this);
        listview.setAdapter(mySchoolAdapter);

        // autoRefresh runs the OnRefreshListener, so the first load takes the same path as a
        // manual pull.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        if(v == header_back){
            finish();
        } else if (v == refresh_data_btn) {
            // Retries only while the layout is idle, so a tap during a refresh or load-more does
            // not start a second request.
            if(smartRefreshLayout.getState() == RefreshState.None) {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * The parameter currPage hides the field, so the listener below writes through
     * MySchoolActivity.this.
     */
    protected void onLoadData(int currPage,boolean clearDat) {
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("page", String.valueOf(currPage));
        paramsMap.put("page_size", Const.PAGE_SIZE);
        // A new callback per request ties that request's clearDat and page report to its own
        // response.
        ListViewCallBack<SchooleBean> listViewCallBack = new ListViewCallBack<>(mContext,clearDat,new TypeToken<ListBaseBean<SchooleBean>>(){});
        listViewCallBack.setListViewAdapter(mySchoolAdapter);
        listViewCallBack.setSmartRefreshLayout(smartRefreshLayout);
        listViewCallBack.setErrorLayout(error_layout);
        listViewCallBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                MySchoolActivity.this.currPage = page;
            }
        });
        MgRequest.get("/user/school", paramsMap, listViewCallBack);
    }

    @Override
    public void onItemClick(SchooleBean item) {
        UserHomePageActivity.startUserHomePageActivity(mContext,item.getExternal_id());
    }
}
