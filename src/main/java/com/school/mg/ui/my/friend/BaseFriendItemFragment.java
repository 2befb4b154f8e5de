/*
 * Base for a paged friend list: a pull-to-refresh RecyclerView whose pages a subclass requests
 * through onLoadData, with rows that open a profile or toggle following. A refresh asks for page 1
 * and clears the list, while load-more asks for currPage + 1. Each request gets a new
 * ListViewCallBack wired to the adapter, refresh layout and error view, and it reports the loaded
 * page back into currPage. The first refresh is started once by onShow, which the host or
 * onActivityCreated may call; the isShow flag blocks repeats.
 */
package com.school.mg.ui.my.friend;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.MyFriendListAdapter;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.FriendBean;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.fragment.BaseFragment;
import com.school.mg.ui.user.UserHomePageActivity;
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

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFriendItemFragment extends BaseFragment implements MyFriendListAdapter.IFriendItemClickListener, View.OnClickListener {

    public Context mContext = null;
    /**
     * This is the last page number reported by the callback, starting at 1. Load-more requests the
     * page after it.
     */
    private int currPage = 1;
    private RecyclerView recyclerView = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private View error_layout = null;
    private View refresh_data_btn = null;
    private MyFriendListAdapter myFriendListAdapter = null;
    /**
     * Set once the first automatic refresh has started, so later onShow calls do nothing.
     */
    private boolean isShow = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        initView(view);
        initListener();
        return view;
    }

    public void initView(View view) {
        recyclerView = (RecyclerView)view.findViewById(R.id.list);
        smartRefreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refresh_layout);
        error_layout = view.findViewById(R.id.error_layout);
        refresh_data_btn = view.findViewById(R.id.refresh_data_btn);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myFriendListAdapter = new MyFriendListAdapter(mContext, this);
        recyclerView.setAdapter(myFriendListAdapter);
    }

    @Override
    public void onClick(View v) {
        // The retry button only acts while the layout is idle, so a tap during a running refresh
        // or load does not start another. When it acts, it swaps the error view back to the list
        // before refreshing.
        if(v == refresh_data_btn) {
            if (smartRefreshLayout.getState() == RefreshState.None) {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onShow is called here as well as by the host activity. Whichever call comes first after
        // the views exist starts the single initial refresh.
        onShow();
    }

    @Override
    public void onShow() {
        if(!isShow) {
            // Before onCreateView the layout is null, so an early onShow does nothing and leaves
            // isShow false, which lets a later call still refresh.
            if(smartRefreshLayout != null) {
                smartRefreshLayout.autoRefresh();
                this.isShow = true;
            }
        }
    }

    @Override
    public void autoRefresh() {
        // Unlike onShow, this has no once-only guard: every call starts a refresh.
        if(smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * Subclasses send the request for the given page and must pass listViewCallBack as its
     * handler, because that callback fills the adapter and moves currPage.
     */
    public abstract void onLoadData(int page, ListViewCallBack listViewCallBack);

    public void initListener() {
        refresh_data_btn.setOnClickListener(this);

        smartRefreshLayout.setEnableAutoLoadMore(true);
        // Load-more starts disabled, so only pull-to-refresh works until load-more is enabled on
        // the layout.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 and passes true, so the callback replaces
                // the existing rows instead of appending to them.
                loadData(1, true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After page 2 has loaded, currPage is 2, so load-more asks for page 3 and keeps
                // the current rows.
                loadData(currPage + 1, false);
            }
        });
    }

    public void loadData(int pageNo, boolean cleanData) {
        // A new callback is built per request so its cleanData flag matches that request. The
        // TypeToken carries the generic type ListBaseBean<FriendBean> used for parsing.
        ListViewCallBack<FriendBean> listViewCallBack = new ListViewCallBack<FriendBean>(mContext, cleanData, new TypeToken<ListBaseBean<FriendBean>>(){});
        listViewCallBack.setListViewAdapter(myFriendListAdapter);
        listViewCallBack.setSmartRefreshLayout(smartRefreshLayout);
        listViewCallBack.setErrorLayout(error_layout);
        // currPage is written only here, so it changes only when the callback reports a page.
        listViewCallBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                currPage = page;
            }
        });
        onLoadData(pageNo, listViewCallBack);
    }

    @Override
    public void toUseItemClick(String external_id) {
        UserHomePageActivity.startUserHomePageActivity(mContext, external_id);
    }

    @Override
    public void toFollowItemClick(boolean isFollow, String external_id, int position) {

        // isFollow true means the row is currently followed, so the tap unfollows through
        // /users/unsubscribe; otherwise it follows through /users/subscribe. Both requests send
        // only external_id.
        if(isFollow) {
            // 取消关注

            final LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext, "取消关注中");
            Map<String, String> map = new HashMap<String, String>();
            map.put("external_id", external_id);
            MgRequest.post("/users/unsubscribe", map, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
                @Override
                public void onSuccess(BaseBean result) {
                    // The dialog is dismissed first in each outcome, so it cannot outlive the
                    // request.
                    if(loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    // The server message is shown whether or not the request succeeded. The row's
                    // follow flag flips to false only when the result reports success.
                    ToastUtils.show(mContext, result.getMsg());
                    if(result.isSuccess()) {
                        myFriendListAdapter.updateCurrentData(position, false);
                    }
                }

                @Override
                public void onFailure() {
                    if(loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    // On failure the row is left unchanged, so its button still offers the same
                    // action.
                    ToastUtils.show(mContext, R.string.network_error);
                }
            });
        } else {
            // 关注

            final LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext, "正在关注中");
            Map<String, String> map = new HashMap<String, String>();
            map.put("external_id", external_id);
            MgRequest.post("/users/subscribe", map, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
                @Override
                public void onSuccess(BaseBean result) {
                    if(loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    ToastUtils.show(mContext, result.getMsg());
                    if(result.isSuccess()) {
                        // On success the row is marked as followed. The position is the one
                        // captured when the tap happened.
                        myFriendListAdapter.updateCurrentData(position, true);
                    }
                }

                @Override
                public void onFailure() {
                    if(loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    ToastUtils.show(mContext, R.string.network_error);
                }
            });
        }
    }

}
