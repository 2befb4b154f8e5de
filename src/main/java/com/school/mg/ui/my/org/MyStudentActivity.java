/*
 * Lists the user's students in a pull-to-refresh list fetched page by page from /user/member.
 * onCreate sets up the views, then the listeners, then the adapter, and last an autoRefresh that
 * starts the first load. Every request builds its own ListViewCallBack tied to the adapter, the
 * refresh layout and the error layout, and that callback writes the page it loaded into currPage
 * for the next load-more. Tapping a student opens that user's home page, and the retry button
 * reloads after an error.
 */
package com.school.mg.ui.my.org;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.MyStudentListAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.StudentBean;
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

public class MyStudentActivity extends BaseActivity implements View.OnClickListener, MyStudentListAdapter.OnItemClickLinster {

    private Context mContext = null;
    /**
     * currPage holds the page last reported by the callback and starts at 1; load-more adds one to
     * it.
     */
    private int currPage = 1;
    private View header_back = null;
    private RecyclerView student_list = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private View error_layout = null;
    private View refresh_data_btn = null;
    private MyStudentListAdapter myStudentListAdapter = null;

    public static void startMyStudentActivity(Context context){
        context.startActivity(new Intent(context,MyStudentActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_student);

        // mContext is assigned before initData, because both the adapter and the callbacks are
        // built from it.
        mContext = this;
        initView();
        initListener();
        initData();
    }

    public void initView() {
        header_back = findViewById(R.id.header_back);
        student_list = findViewById(R.id.listview);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);
        student_list.setLayoutManager(new LinearLayoutManager(this));
    }

    public void initListener() {
        header_back.setOnClickListener(this);
        refresh_data_btn.setOnClickListener(this);
        // Load-more is switched off at first, and this class never turns it on; only the callback
        // given the layout can change that.
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down always reloads from page 1, passing isRefresh true.
                onLoadData(1,true);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // If page 3 was the last reported, this asks for page 4 with isRefresh false.
                onLoadData(currPage +1,false);
            }
        });
    }


    public void initData() {
        myStudentListAdapter = new MyStudentListAdapter(mContext,this);
        student_list.setAdapter(myStudentListAdapter);
        // The first load runs through the refresh listener, because autoRefresh fires onRefresh.
        smartRefreshLayout.autoRefresh();
    }

    protected void onLoadData(int page, boolean isRefresh) {
        Map<String,String> map = new ArrayMap<>();
        map.put("page",String.valueOf(page));
        map.put("page_size",Const.PAGE_SIZE);
        // The TypeToken is an anonymous subclass so that StudentBean survives type erasure and the
        // reply can be parsed into typed items.
        ListViewCallBack callBack = new ListViewCallBack(mContext,isRefresh,new TypeToken<ListBaseBean<StudentBean>>(){});
        callBack.setListViewAdapter(myStudentListAdapter);
        callBack.setSmartRefreshLayout(smartRefreshLayout);
        callBack.setErrorLayout(error_layout);
        callBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                // currPage is updated only here, from the page the callback reports.
                currPage = page;
            }
        });
        MgRequest.get("/user/member",map,callBack);
    }

    @Override
    public void onClick(View v) {
        if (v == header_back) {
            finish();
        } else if (v == refresh_data_btn) {
            // Retry is ignored unless the layout is idle, which prevents overlapping loads.
            if (smartRefreshLayout.getState() == RefreshState.None) {
                // The list is shown and the error view hidden first, so the refresh that follows
                // can be seen.
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void toUserHomePage(String userId) {
        // The student's user id is passed straight to the home page screen.
        UserHomePageActivity.startUserHomePageActivity(mContext,userId);
    }
}
