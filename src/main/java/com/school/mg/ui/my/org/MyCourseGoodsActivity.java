/*
 * Lists the user's course goods in a pull-to-refresh list loaded page by page from /user/course.
 * onCreate runs initView, initListener and initData in that order, because the listeners need the
 * views and the first autoRefresh needs the listeners. Each load builds a fresh ListViewCallBack
 * bound to the adapter, the refresh layout and the error layout. That callback reports the page it
 * loaded back into currPage, which load-more uses to ask for the next page. Each row can open the
 * course detail, open the goods order list, or switch on-sale status after a confirmation, which
 * sends a PUT to /course/{id}.
 */
package com.school.mg.ui.my.org;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.MyCourseGoodsListAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.MyCourseGoodsBean;
import com.school.mg.config.Const;
import com.school.mg.ui.OfflineCourseDetailActivity;
import com.school.mg.ui.my.order.CourseGoodsOrderListActivity;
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

public class MyCourseGoodsActivity extends BaseActivity implements View.OnClickListener, MyCourseGoodsListAdapter.IItemClickListener {

    private Context mContext = null;
    /**
     * currPage is the last page the callback reported; load-more asks for currPage + 1.
     */
    private int currPage = 1;
    private View header_back = null;
    private RecyclerView course_goods_list = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    /**
     * error_layout is handed to every callback, and the retry button hides it again before
     * reloading.
     */
    private View error_layout = null;
    private View refresh_data_btn = null;
    private MyCourseGoodsListAdapter myCourseGoodsListAdapter = null;

    public static void startMyCourseGoodsActivity(Context context) {
        context.startActivity(new Intent(context,MyCourseGoodsActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_course_goods);

        // mContext must be set before initData, because the adapter and each callback are built
        // with it.
        mContext = this;
        initView();
        initListener();
        initData();
    }

    public void initView() {
        header_back = findViewById(R.id.header_back);
        course_goods_list = findViewById(R.id.listview);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);
        course_goods_list.setLayoutManager(new LinearLayoutManager(this));
    }

    public void initListener() {
        header_back.setOnClickListener(this);
        refresh_data_btn.setOnClickListener(this);
        // Load-more starts disabled here, and nothing else in this class enables it. Any paging
        // past page 1 depends on the callback that receives the layout.
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down always restarts at page 1 with isRefresh true.
                onLoadData(1,true);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, if the last reported page was 2, this requests page 3 with
                // isRefresh false.
                onLoadData(currPage +1,false);
            }
        });
    }


    public void initData() {
        myCourseGoodsListAdapter = new MyCourseGoodsListAdapter(mContext,this);
        course_goods_list.setAdapter(myCourseGoodsListAdapter);
        // autoRefresh triggers the refresh listener, so the first load also goes through
        // onLoadData(1, true).
        smartRefreshLayout.autoRefresh();
    }

    protected void onLoadData(int page, boolean isRefresh) {
        Map<String,String> map = new ArrayMap<>();
        map.put("page",String.valueOf(page));
        map.put("page_size",Const.PAGE_SIZE);
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so the
        // callback can parse the reply into MyCourseGoodsBean items.
        ListViewCallBack callBack = new ListViewCallBack(mContext,isRefresh,new TypeToken<ListBaseBean<MyCourseGoodsBean>>(){});
        callBack.setListViewAdapter(myCourseGoodsListAdapter);
        callBack.setSmartRefreshLayout(smartRefreshLayout);
        callBack.setErrorLayout(error_layout);
        callBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                // This is the only place currPage changes, so it follows whatever page the
                // callback last reported.
                currPage = page;
            }
        });
        MgRequest.get("/user/course",map,callBack);
    }

    @Override
    public void onClick(View v) {
        if (v == header_back) {
            finish();
        } else if (v == refresh_data_btn) {
            // Retry acts only while the layout is idle, so pressing it during a running refresh
            // does not start a second load.
            if (smartRefreshLayout.getState() == RefreshState.None) {
                // The list is made visible and the error view hidden before reloading, so the
                // refresh takes place where the user can see it.
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onItemClick(MyCourseGoodsBean bean) {
        // The numeric id is turned into a string because the detail screen takes it as text.
        OfflineCourseDetailActivity.startOfflineCourseDetail(mContext,String.valueOf(bean.getId()));
    }

    @Override
    public void toOrderList(MyCourseGoodsBean bean) {
        // The clicked bean is not used, so every row opens the same order list.
        CourseGoodsOrderListActivity.startCourseGoodsOrderListActivity(mContext);
    }

    @Override
    public void updateGoodsSale(MyCourseGoodsBean data, int position) {
        // is_on_sale 1 picks the first title, and any other value picks the second.
        String tipText = data.getIs_on_sale()== 1 ? "确定下架该商品？" : "确定上架该商品？";

        new AlertDialog.Builder(this).setTitle(tipText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm button asks for the opposite state: is_on_sale 1 sends
                        // false, and anything else sends true.
                        updateGoodsSale(String.valueOf(data.getId()),data.getIs_on_sale()== 1 ? false : true,position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel does nothing extra, because the dialog dismisses itself when a button
                    // is pressed.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    public void updateGoodsSale(String id,boolean isSale,int position) {
        LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        Map<String,String> map = new HashMap<>();
        // The boolean is sent to the server as "1" or "0".
        map.put("is_on_sale",isSale ? "1" : "0");
        MgRequest.put("/course/"+id,map, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {

            @Override
            public void onSuccess(BaseBean bean) {
                if (loadingDialog != null) loadingDialog.cancel();

                if (bean.isSuccess()) {
                    // On success only the row at the stored position is updated in the adapter,
                    // with no reload. This assumes the list has not been reloaded while the
                    // request was in flight.
                    if (myCourseGoodsListAdapter != null) {
                        myCourseGoodsListAdapter.updateCourseGoodsSaleStatus(position,isSale);
                    }
                }

                // The server message is shown whether or not the change was accepted.
                ToastUtils.show(mContext,bean.getMsg());
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) loadingDialog.cancel();
                // On a transport failure the row keeps its old status.
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }
}
