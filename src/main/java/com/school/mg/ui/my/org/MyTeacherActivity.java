/*
 * Lists the user's teachers in a pull-to-refresh list fetched in pages from /user/teacher.
 * onCreate must call initView, initListener and initData in that order, since listeners attach to
 * found views and the closing autoRefresh needs the refresh listener in place. Each page request
 * gets a new ListViewCallBack bound to the adapter, the refresh layout and the error layout, and
 * its page-change listener keeps currPage in step for load-more. Tapping a teacher opens that
 * user's home page, and the retry button reloads after an error.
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
import com.school.mg.adapter.MyTeacherListAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.MyTeacherBean;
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

public class MyTeacherActivity extends BaseActivity implements View.OnClickListener, MyTeacherListAdapter.ITeacherItemClickListener {

    private Context mContext = null;
    /**
     * currPage starts at 1 and follows the page the callback reports; load-more requests the page
     * after it.
     */
    private int currPage = 1;
    private View header_back = null;
    private RecyclerView teacher_list = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private View error_layout = null;
    private View refresh_data_btn = null;
    private MyTeacherListAdapter myTeacherListAdapter = null;

    public static void startMyTeacherActivity(Context context){
        context.startActivity(new Intent(context,MyTeacherActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_teacher);

        // mContext is set before initData so that the adapter and the callbacks get a valid
        // context.
        mContext = this;

        initView();
        initListener();
        initData();
    }

    public void initView() {
        header_back = findViewById(R.id.header_back);
        teacher_list = findViewById(R.id.listview);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);
        teacher_list.setLayoutManager(new LinearLayoutManager(this));
    }

    public void initListener() {
        header_back.setOnClickListener(this);
        refresh_data_btn.setOnClickListener(this);
        // Load-more begins disabled, and this class never turns it on; only the callback that
        // receives the layout can.
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down always reloads from page 1 with isRefresh true.
                onLoadData(1,true);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After page 1 has been reported, this requests page 2 with isRefresh false.
                onLoadData(currPage +1,false);
            }
        });
    }


    public void initData() {
        myTeacherListAdapter = new MyTeacherListAdapter(mContext,this);
        teacher_list.setAdapter(myTeacherListAdapter);
        // autoRefresh calls onRefresh, so the first page also arrives through onLoadData(1, true).
        smartRefreshLayout.autoRefresh();
    }

    protected void onLoadData(int page, boolean isRefresh) {
        Map<String,String> map = new ArrayMap<>();
        map.put("page",String.valueOf(page));
        map.put("page_size",Const.PAGE_SIZE);
        // The anonymous TypeToken keeps MyTeacherBean as the element type at runtime, so the
        // callback can parse the reply into typed items.
        ListViewCallBack callBack = new ListViewCallBack(mContext,isRefresh,new TypeToken<ListBaseBean<MyTeacherBean>>(){});
        callBack.setListViewAdapter(myTeacherListAdapter);
        callBack.setSmartRefreshLayout(smartRefreshLayout);
        callBack.setErrorLayout(error_layout);
        callBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                // currPage changes only through this callback, matching whatever page last loaded.
                currPage = page;
            }
        });
        MgRequest.get("/user/teacher",map,callBack);
    }

    @Override
    public void onClick(View v) {
        if (v == header_back) {
            finish();
        } else if (v == refresh_data_btn) {
            // Retry only runs when no refresh or load is in progress, so it cannot start a second
            // request alongside a running one.
            if (smartRefreshLayout.getState() == RefreshState.None) {
                // The list is made visible and the error view hidden before the reload starts.
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onItemClick(String userId) {
        // The teacher's user id from the row is passed straight to the home page screen.
        UserHomePageActivity.startUserHomePageActivity(mContext,userId);
    }
}
