/*
 * Shows a pull-to-refresh list of training topics and lets the user follow or unfollow each one.
 * onCreate finds the views, wires the listeners and then starts an automatic refresh, which calls
 * onLoadData for page 1; load-more calls it with currPage + 1. Each request gets a
 * ListViewCallBack bound to the adapter, refresh layout and error layout, and that callback
 * reports the loaded page back into currPage. Follow taps send a join or unjoin request and update
 * the row only when the server reports success.
 */
package com.school.mg.ui.train;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.TrainTopicListAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.TrainBean;
import com.school.mg.config.Const;
import com.school.mg.ui.topic.TopicHomePageActivity;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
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
 *  功能描述：我的晋级  主题下的列表
 */
public class TrainTopicListActivity extends BaseActivity implements TrainTopicListAdapter.ITopicItemClickListener, View.OnClickListener {

    /**
     * Set to this activity in onCreate and used as the context for the adapter, callbacks and
     * toasts.
     */
    public Context mContext;

    private View header_back = null;

    /**
     * Last page the callback reported through onPageChange. It starts at 1 and is the base for the
     * next load-more request.
     */
    private int currPage = 1;

    private RecyclerView recyclerView = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private View error_layout = null;
    private View refresh_data_btn = null;

    private TrainTopicListAdapter trainTopicListAdapter = null;

    public static void startTrainTopicListActivity(Context context) {
        Intent intent = new Intent(context, TrainTopicListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_topic_list);
        mContext = this;
        // Views must be found before listeners are attached to them. initData goes last because
        // its auto refresh leads to onLoadData, which needs the adapter it creates.
        initView();
        initListener();
        initData();
    }

    public void initView() {
        header_back = findViewById(R.id.header_back);


        recyclerView = findViewById(R.id.list);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    public void initListener() {
        header_back.setOnClickListener(this);
        refresh_data_btn.setOnClickListener(this);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        // Auto load-more is allowed, but load-more itself starts off, so only the refresh fetches
        // the first page.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull or auto refresh always asks for page 1 and marks the load as a refresh.
                onLoadData(1, true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the page after the last one reported: if page 3 was loaded, currPage is
                // 3 and this asks for page 4.
                onLoadData(currPage + 1, false);
            }
        });
    }

    public void initData() {
        trainTopicListAdapter = new TrainTopicListAdapter(mContext, this);
        recyclerView.setAdapter(trainTopicListAdapter);
        // Fires the refresh listener, so the first page loads without any user gesture.
        smartRefreshLayout.autoRefresh();
    }


    public void onLoadData(int page, boolean isRefresh) {

        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", Const.PAGE_SIZE);

        // The anonymous TypeToken keeps the generic type ListBaseBean<TopicListBean> at runtime,
        // so the callback can read the response as topic items.
        ListViewCallBack callBack = new ListViewCallBack(mContext, isRefresh, new TypeToken<ListBaseBean<TrainBean.DataBean.TopicListBean>>() {}) {
            @Override
            public void totalCount(int count) {
                trainTopicListAdapter.setCount(count);
            }
        };

        callBack.setListViewAdapter(trainTopicListAdapter);
        callBack.setSmartRefreshLayout(smartRefreshLayout);
        callBack.setErrorLayout(error_layout);
        callBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                // Keeps currPage in step with the page the callback reports, so the next load-more
                // counts from there.
                currPage = page;
            }
        });

        MgRequest.get("/my-training/my-topics", params, callBack);
    }


    @Override
    public void onClick(View v) {
        if (v == header_back) {
            finish();
        } else if (v == refresh_data_btn) {
            // Acts only when the layout is idle, so a retry tap during a refresh or load-more
            // starts nothing. Otherwise it shows the list again, hides the error view and
            // refreshes.
            if (smartRefreshLayout.getState() == RefreshState.None) {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onTopicItemClick(TrainBean.DataBean.TopicListBean bean) {

        // 跳转到主题详情页
        TopicHomePageActivity.toTopicHomePage(mContext, String.valueOf(bean.getId()));
    }


    /**
     * Position is the adapter row that was tapped, and it is the row updated when the request
     * succeeds.
     */
    @Override
    public void onFollowClick(int position, TrainBean.DataBean.TopicListBean bean) {
        // The bean's current follow flag picks the call: a topic not yet followed sends join, and
        // a followed one sends unjoin.
        if (!bean.isFollow()) {

            // The dialog is cancelled in both onSuccess and onFailure, so it closes whatever the
            // result.
            LoadingDialog loadingDialog =  LoadingDialog.showLoading(this, "正在关注中");
            MgRequest.get("/topic/join/" + bean.getId(), null, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    if (loadingDialog!=null){
                        loadingDialog.cancel();
                    }
                    // The server message is shown either way, but the row is marked as followed
                    // only when the response reports success.
                    if (baseBean.isSuccess()) {
                        ToastUtils.show(mContext, baseBean.getMsg());
                        trainTopicListAdapter.updateTopicFollowStatus(position, true);
                    } else {
                        ToastUtils.show(mContext, baseBean.getMsg());
                    }
                }

                @Override
                public void onFailure() {
                    if (loadingDialog!=null){
                        loadingDialog.cancel();
                    }
                    // A failed request leaves the list unchanged and only shows the network error
                    // string.
                    ToastUtils.show(mContext, R.string.network_error);
                }
            });
        } else {
            LoadingDialog loadingDialog =  LoadingDialog.showLoading(this, "正在取消关注中");
            MgRequest.get("/topic/unjoin/" + bean.getId(), null, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    if (loadingDialog!=null){
                        loadingDialog.cancel();
                    }
                    if (baseBean.isSuccess()) {
                        ToastUtils.show(mContext, baseBean.getMsg());
                        // Mirrors the join path: on success the row at position is marked as not
                        // followed.
                        trainTopicListAdapter.updateTopicFollowStatus(position, false);
                    } else {
                        ToastUtils.show(mContext, baseBean.getMsg());
                    }

                }

                @Override
                public void onFailure() {
                    if (loadingDialog!=null){
                        loadingDialog.cancel();
                    }
                    ToastUtils.show(mContext, R.string.network_error);
                }
            });
        }
    }
}
