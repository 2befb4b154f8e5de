/*
 * Shows a pull-to-refresh, paged list of course goods orders fetched from GET /order with fixed
 * seller_type and state filters, and lets the user submit a verification code for an order.
 * onCreate finds the views, then sets the listeners, then attaches the adapter. It ends with
 * autoRefresh, which fires the refresh listener and loads page 1. A ListViewCallBack is handed the
 * shared adapter, refresh layout and error layout, and reports each loaded page back into currPage
 * for the next load-more. A verification code the server accepts triggers another refresh so the
 * list is reloaded.
 */
package com.school.mg.ui.my.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.MyOrderListAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.OrderListBean;
import com.school.mg.config.Const;
import com.school.mg.dialog.OrgVerifyCodeDialog;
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

public class CourseGoodsOrderListActivity extends BaseActivity implements MyOrderListAdapter.iOrderItemClickListener,
        View.OnClickListener {

    public Context mContext;
    private View header_back = null;
    /**
     * Last page the list callback reported as loaded; load-more asks for currPage + 1, so after
     * page 2 arrives the next request is for page 3.
     */
    private int currPage = 1;
    /**
     * Passed to the adapter as its seller flag and never changed in this class.
     */
    private boolean isSeller = true;

    /**
     * Launch helper; the activity reads no extras.
     */
    public static void startCourseGoodsOrderListActivity(Context context){
        Intent intent = new Intent(context, CourseGoodsOrderListActivity.class);
        context.startActivity(intent);
    }
    private RecyclerView recyclerView =null;
    private SmartRefreshLayout smartRefreshLayout =null;
    private View error_layout = null;
    private View refresh_data_btn = null;
    private MyOrderListAdapter myOrderListAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_goods_order_list);
        // Set before initData, because the adapter and every request callback are built with
        // mContext.
        this.mContext = this;
        // Order matters: initListener uses the views found by initView, and initData's autoRefresh
        // relies on the refresh listener already being set.
        initView();
        initListener();
        initData();
    }

    public void initView(){
        header_back = findViewById(R.id.header_back);

        recyclerView = findViewById(R.id.list);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public void initListener(){
        header_back.setOnClickListener(this);
        refresh_data_btn.setOnClickListener(this);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        // Load-more starts disabled, so the load-more listener below only fires once load-more is
        // enabled again; auto load-more then applies.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 and asks the callback to clear the existing
                // rows.
                onLoadData(1,true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the page after the last reported one and keeps the rows already shown.
                onLoadData(currPage + 1,false);
            }
        });
    }

    public void initData(){
        myOrderListAdapter = new MyOrderListAdapter(mContext, this, isSeller);
        recyclerView.setAdapter(myOrderListAdapter);
        // Fires the refresh listener, so the first load goes through onLoadData(1, true).
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Builds the query for one page and a fresh ListViewCallBack per request; isClearData tells
     * the callback whether to replace or append the adapter's rows.
     */
    public void onLoadData(int page, boolean isClearData){
        Map<String, String> map = new ArrayMap<>();
        map.put("page",String.valueOf(page));
        map.put("page_size",Const.PAGE_SIZE);
        // The filters are constant strings; only the page number varies between requests.
        map.put("seller_type", "3");
        map.put("state", "10");
        // The TypeToken tells the callback to parse the response as ListBaseBean<OrderListBean>.
        ListViewCallBack listViewCallBack = new ListViewCallBack<OrderListBean>(mContext,
                isClearData,
                new TypeToken<ListBaseBean<OrderListBean>>() {
                });
        listViewCallBack.setListViewAdapter(myOrderListAdapter);
        listViewCallBack.setSmartRefreshLayout(smartRefreshLayout);
        listViewCallBack.setErrorLayout(error_layout);
        listViewCallBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                // currPage changes only here, so it follows the page the callback reports rather
                // than the page that was requested.
                currPage = page;
            }
        });
        MgRequest.get("/order",map,listViewCallBack);
    }

    @Override
    public void onClick(View v) {
        if(v == header_back){
            finish();
        }else if(v == refresh_data_btn){
            // The tap is ignored while a refresh or load-more is running, which avoids starting an
            // overlapping request.
            if (smartRefreshLayout.getState() == RefreshState.None) {
                // The list is shown and the error view hidden before refreshing, so the reloaded
                // rows are visible.
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onOrderItemClick(OrderListBean data) {
        // Opens the detail screen for the tapped order's number.
        OrderDetailActivity.startOrderDetailActivity(mContext, data.getOrder_no(), true);
    }

    /**
     * Organisation and pay taps have no action on this screen.
     */
    @Override
    public void onOrgItemClick(OrderListBean data) {

    }

    @Override
    public void onPayItemClick(OrderListBean data) {

    }

    @Override
    public void onVerificationItemClick(OrderListBean data) {
        // The dialog receives the order number and its current verify code; its listener forwards
        // the code the user enters to onVerifyCode.
        OrgVerifyCodeDialog orgVerifyCodeDialog = new OrgVerifyCodeDialog(mContext, data.getOrder_no(), data.getVerify_code());
        orgVerifyCodeDialog.setOnVerifyListener(new OrgVerifyCodeDialog.OnVerifyListener() {
            @Override
            public void onVerifyListener(String pwd) {
                onVerifyCode(data.getOrder_no(), pwd);
            }
        });
        orgVerifyCodeDialog.show();
    }

    /**
     * Sends the entered code with PUT /order/{order_no} while a loading dialog is shown.
     */
    public void onVerifyCode(String order_no, String verify_code){
        Log.i("test", "verify_code submitted");
        LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("verify_code", verify_code);
        MgRequest.put("/order/" + order_no, map, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean data) {
                // The loading dialog is cancelled on both the success and failure paths.
                if(loadingDialog != null){
                    loadingDialog.cancel();
                }
                // The list reloads from page 1 only when the server reports success; the server's
                // message is toasted either way.
                if(data.isSuccess()){
                    smartRefreshLayout.autoRefresh();
                }
                ToastUtils.show(mContext, data.getMsg());
            }

            @Override
            public void onFailure() {
                if(loadingDialog != null){
                    loadingDialog.cancel();
                }
                // A request failure shows the generic network error instead of a server message.
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }
}
