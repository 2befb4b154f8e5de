/*
 * Post-payment screen: it keeps the paid order's number and shows a paged list fetched from GET
 * "/course/list" in a RecyclerView inside a SmartRefreshLayout. ListViewCallBack fills the
 * adapter, drives the refresh layout and reports each loaded page back into currPage. The
 * load-more listener asks for currPage + 1. The back button clears the stack down to MainActivity,
 * and the adapter's callbacks can also open the order detail.
 */
package com.school.mg.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.PayFinishedListAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.OfflineCourseBean;
import com.school.mg.config.Const;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.my.order.OrderDetailActivity;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.Map;

/**
 * @description: 支付完成
 */
public class PayFinishedActivity extends BaseActivity implements View.OnClickListener, PayFinishedListAdapter.IOfflineCourseItemClickListener {

    /**
     * Assigned this in onCreate before onLoadData, because the callback and toasts use it.
     */
    private Context mContext;

    /**
     * The last page loaded. It starts at 1 and changes only through onPageChange, so it advances
     * only when the callback reports a page.
     */
    private int currPage = 1;

    private String order_no = null;

    private View header_back = null;

    private RecyclerView recyclerView = null;

    private SmartRefreshLayout smartRefreshLayout = null;

    private PayFinishedListAdapter payFinishedListAdapter = null;

    public static void startPayFinishedActivity(Context mContext, String order_no) {
        Intent intent = new Intent(mContext, PayFinishedActivity.class);
        intent.putExtra("order_no", order_no);
        ((Activity) mContext).startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView looks up views, and mContext and order_no
        // must be set before the first load.
        setContentView(R.layout.activity_pay_finished);
        mContext = this;
        order_no = getIntent().getStringExtra("order_no");
        initView();
        initListener();
        onLoadData(1, true);
    }

    public void initView() {
        header_back = findViewById(R.id.header_back);
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        payFinishedListAdapter = new PayFinishedListAdapter(this, this);
        recyclerView.setAdapter(payFinishedListAdapter);
    }

    public void initListener() {
        header_back.setOnClickListener(this);
        // Pull-to-refresh and load-more start disabled here; the auto-load-more setting has effect
        // only once load-more is enabled.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is derived from the last reported page: after page 1 is loaded
                // this asks for page 2, with isRefresh false so results are treated as a
                // continuation.
                onLoadData(currPage + 1, false);
            }
        });
    }


    /**
     * load data
     *
     * @param isRefresh
     */
    protected void onLoadData(int page, boolean isRefresh) {
        // The page number goes out as a string, with the shared page size; the order number is not
        // part of this request.
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", Const.PAGE_SIZE);
        ListViewCallBack callBack = new ListViewCallBack(mContext, isRefresh, new TypeToken<ListBaseBean<OfflineCourseBean>>() {
        }) {
            // On failure the adapter is cleared, any running refresh is finished and the error
            // text is shown.
            @Override
            public void refreshFail(int code, String error) {
                if (payFinishedListAdapter != null) {
                    payFinishedListAdapter.clear();
                }
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
                ToastUtils.show(mContext, error);
            }
        };
        // The adapter and layout are handed to the callback so it can fill the list and end
        // loading states, and the page listener keeps currPage in sync with what it loaded.
        callBack.setListViewAdapter(payFinishedListAdapter);
        callBack.setSmartRefreshLayout(smartRefreshLayout);
        callBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                currPage = page;
            }
        });
        MgRequest.get("/course/list", params, callBack);
    }

    @Override
    public void onClick(View view) {
        if (view == header_back) {
            onBackHome();
        }
    }


    @Override
    public void onBackHome() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and closes the
        // activities above it; this screen is then finished as well.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onOrderDetail() {
        // Opens the detail for the order just paid, passing false, then closes this screen.
        OrderDetailActivity.startOrderDetailActivity(mContext, order_no, false);
        finish();
    }

    @Override
    public void onOfflineCourseClickListener(String course_no) {
    }
}
