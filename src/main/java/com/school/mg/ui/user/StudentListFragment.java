/*
 * Shows a paged, pull-to-refresh list of users tied to the uid passed to newInstance, and opens a
 * tapped user's home page. onCreate reads the uid from the arguments, and it is sent as
 * external_id with every page request. The first onShow, the retry button or autoRefresh starts a
 * refresh that loads page 1 through loadData. Load-more requests currPage + 1, and each request's
 * ListViewCallBack reports the loaded page back into currPage.
 */
package com.school.mg.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.MyStudentListAdapter;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.StudentBean;
import com.school.mg.config.Const;
import com.school.mg.fragment.BaseFragment;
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
 * Acts as its own click listener for the retry button and as the adapter's item listener for
 * opening a user's page.
 */
public class StudentListFragment extends BaseFragment implements View.OnClickListener, MyStudentListAdapter.OnItemClickLinster {

    public Context mContext;

    /**
     * Read from the "uid" argument in onCreate and sent as external_id. newInstance is what stores
     * that argument.
     */
    public String uid;



    private int currPage = 1;
    /**
     * Set on the first onShow so that the initial refresh runs only once per instance.
     */
    private boolean isShow = false;

    private RecyclerView recyclerView = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private View error_layout = null;
    private View refresh_data_btn = null;

    private MyStudentListAdapter myStudentListAdapter = null;

    /**
     * Stores the uid in the arguments, which the system keeps when it recreates the fragment, so
     * onCreate can read it back.
     */
    public static StudentListFragment newInstance(String uid) {
        StudentListFragment fragment = new StudentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back from the arguments, which the system keeps when it recreates the fragment.
        uid = getArguments().getString("uid");

        // Kept before onCreateView, where initView creates the adapter with it.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_work_smartrefresh_page_list, container, false);
        initView(root);
        initListener();
        return root;
    }

    public void initView(View root) {
        recyclerView = root.findViewById(R.id.list);
        smartRefreshLayout = root.findViewById(R.id.refresh_layout);
        error_layout = root.findViewById(R.id.error_view_layout);
        refresh_data_btn = root.findViewById(R.id.refresh_data_btn);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        myStudentListAdapter = new MyStudentListAdapter(mContext,this);

        recyclerView.setAdapter(myStudentListAdapter);
    }

    @Override
    public void onShow() {
        // Later calls do nothing; reloading after that goes through autoRefresh or the retry
        // button.
        if (!isShow) {
            smartRefreshLayout.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
            smartRefreshLayout.autoRefresh();
            isShow = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == refresh_data_btn) {
            // Acts only when the layout is idle, so a retry tap during a refresh or load-more is
            // ignored.
            if (smartRefreshLayout.getState() == RefreshState.None) {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Refreshes every time it is called. The views must already exist, so it has to be called
     * after onCreateView.
     */
    @Override
    public void autoRefresh() {
        smartRefreshLayout.setVisibility(View.VISIBLE);
        error_layout.setVisibility(View.GONE);
        smartRefreshLayout.autoRefresh();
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
                // Asks for the page after the last one reported: with currPage 1 this requests
                // page 2.
                loadData(currPage + 1, false);
            }
        });
    }

    public void loadData(int page, boolean isRefresh){
        // Load-more is switched off before a page-1 reload, so it cannot start while that reload
        // runs.
        if(isRefresh){
            smartRefreshLayout.setEnableLoadMore(false);
        }

        // The TypeToken keeps ListBaseBean<StudentBean> at runtime, so the callback can read the
        // response as student items.
        ListViewCallBack callBack = new ListViewCallBack<>(mContext, isRefresh, new TypeToken<ListBaseBean<StudentBean>>() {});
        callBack.setListViewAdapter(myStudentListAdapter);
        callBack.setSmartRefreshLayout(smartRefreshLayout);
        callBack.setErrorLayout(error_layout);
        callBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                currPage = page;
            }
        });
        onLoadData(page, callBack);
    }



    /**
     * Sends the page, the shared page size and this fragment's uid as external_id, together with
     * the callback built in loadData.
     */
    public void onLoadData(int page, ListViewCallBack callBack){
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", Const.PAGE_SIZE);
        params.put("external_id", uid);

        MgRequest.get("/user/list",  params, callBack);
    }



    /**
     * The uid parameter is the tapped user's id from the adapter, not this fragment's uid field.
     * It is passed on as the "uid" extra.
     */
    @Override
    public void toUserHomePage(String uid) {
        Intent intent = new Intent(mContext, UserHomePageActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    @Override
    public String getName() {
        return "StudentListFragment";
    }
}
