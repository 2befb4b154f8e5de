/*
 * Shows one user's training log entries from the /train/logs endpoint as a paged list inside a
 * pull-to-refresh layout. The uid arrives through newInstance's arguments, and onCreateView wires
 * the RecyclerView, its adapter and the refresh listeners. The first onShow starts a refresh.
 * Every refresh or load-more goes through onLoadData, which sends the page, page size and uid and
 * hands a new ListViewCallBack the adapter, refresh layout and error view. That callback reports
 * the page it reached back into currPage, and the retry button on the error view restarts from
 * page 1.
 */
package com.school.mg.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.TrainLogItemRecyclerViewAdapter;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.TrainLogBean;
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

public class TrainLogFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The last page the list callback reported through onPageChange; load-more asks for the page
     * after it. It starts at 1, so a load-more before any report asks for page 2.
     */
    private int currPage = 1;
    public Context mContext;
    /**
     * Set on the first onShow, so the automatic refresh runs only once however often the page is
     * selected again. Later reloads come from pull-to-refresh, the retry button or autoRefresh.
     */
    private boolean isShow = false;
    public String uid;
    private RecyclerView recyclerView = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private View error_layout = null;
    private View refresh_data_btn = null;
    private TrainLogItemRecyclerViewAdapter trainLogItemRecyclerViewAdapter = null;

    /**
     * uid is kept in the arguments Bundle that this factory sets, so a fragment the system
     * recreates keeps it.
     */
    public static TrainLogFragment newInstance(String uid) {
        TrainLogFragment fragment = new TrainLogFragment();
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
        // Used for the adapter and the request callbacks. onCreate runs before onCreateView, so it
        // is already set when the adapter is built.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_smartrefresh_page_list, container, false);
        recyclerView = root.findViewById(R.id.list);
        smartRefreshLayout = root.findViewById(R.id.refresh_layout);
        error_layout = root.findViewById(R.id.error_layout);
        refresh_data_btn = root.findViewById(R.id.refresh_data_btn);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        trainLogItemRecyclerViewAdapter = new TrainLogItemRecyclerViewAdapter(mContext);
        recyclerView.setAdapter(trainLogItemRecyclerViewAdapter);
        initListener();
        return root;
    }

    /**
     * Needs onCreateView to have run, since it uses smartRefreshLayout. autoRefresh makes the
     * layout call the refresh listener, which loads page 1.
     */
    @Override
    public void onShow() {
        if (!isShow) {
            smartRefreshLayout.autoRefresh();
            isShow = true;
        }
    }

    @Override
    public void autoRefresh() {
        smartRefreshLayout.autoRefresh();
    }

    public void initListener() {
        refresh_data_btn.setOnClickListener(this);
        // With load more disabled, the load-more listener below cannot fire until load more is
        // enabled on this layout. setEnableAutoLoadMore only decides whether it then fires by
        // itself at the end of the list.
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setEnableLoadMore(false);
        //下拉刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 and is flagged as a refresh for the
                // callback.
                onLoadData(1, true);
            }
        });
        //加载更多
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after currPage; e.g. once the callback has reported page 2,
                // this requests page 3.
                onLoadData(currPage + 1, false);
            }
        });
    }

    //加载数据
    protected void onLoadData(int page, boolean refresh) {
        // Each call builds a fresh callback, but every callback is bound to the same adapter,
        // refresh layout and error view, so refreshes and load-mores update one list.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(page));
        map.put("page_size", Const.PAGE_SIZE);
        map.put("external_id", uid);
        ListViewCallBack back = new ListViewCallBack<TrainLogBean>(mContext, refresh, new TypeToken<ListBaseBean<TrainLogBean>>() {
        });
        back.setListViewAdapter(trainLogItemRecyclerViewAdapter);
        back.setSmartRefreshLayout(smartRefreshLayout);
        back.setErrorLayout(error_layout);
        back.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                // This is the only place currPage changes, so it follows the page the callback
                // reports rather than the page that was requested.
                currPage = page;
            }
        });
        MgRequest.get("/train/logs", map, back);
    }

    @Override
    public void onClick(View v) {
        if (v == refresh_data_btn) {
            // Acts only when the layout is idle, so tapping retry during a running refresh or load
            // does not start a second one. It shows the list again, hides the error view and
            // refreshes from page 1.
            if (smartRefreshLayout.getState() == RefreshState.None) {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public String getName() {
        return "TrainLogFragment";
    }
}
