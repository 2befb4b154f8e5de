/*
 * Lets the user pick an address from a paged, searchable list fetched from "/region/changePlace",
 * and returns the chosen entry to the caller as extras. When checkFineLocation returns true on
 * creation, initData starts a single Baidu location request. Its listener stores the coordinates,
 * stops the client and triggers the first pull-to-refresh, so the first list load waits for the
 * location result. Every load, whether from pull-to-refresh, search or retry, goes through
 * onLoadData. onLoadData hands list filling, paging and the error view to a ListViewCallBack and
 * records the loaded page in currPage.
 */
package com.school.mg.ui.aliyun.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.SearchAddressListAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.AddressListBean;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.config.Const;
import com.school.mg.utils.KeyboardUtils;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Map;

public class SearchAddressListActivity extends BaseActivity implements SearchAddressListAdapter.OnItemClickLinster,View.OnClickListener {

    private TextView header_title;
    private RecyclerView recyclerView = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private EditText search_et = null;
    private View search_btn = null;
    private View header_back = null;

    /**
     * Set only by a successful location fix and sent with every later request; both stay null when
     * the fix fails or never runs.
     */
    private String def_latitude = null;
    private String def_longitude = null;

    private SearchAddressListAdapter searchAddressListAdapter = null;
    /**
     * The last page the callback reports as loaded; load-more asks for currPage + 1.
     */
    private int currPage = 1;

    private LoadingDialog loadingDialog = null;


    private LocationClient locationClient = null;

    private View error_layout = null;
    private View refresh_data_btn = null;


    /**
     * The context is cast to BaseActivity, so the caller must be one; code comes back to its
     * onActivityResult with the picked address.
     */
    public static void startSearchAddressListActivity(Context context,int code){
        Intent intent = new Intent(context, SearchAddressListActivity.class);
        ((BaseActivity) context).startActivityForResult(intent,code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address_smartrefresh_page_list);
        initView();
        initListener();


        // If checkFineLocation returns false, no location request or list load starts here;
        // handlePermissionsResult runs initData later for request code 10002.
        if (checkFineLocation()) {
            try {
                initData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initView() {
        header_title = findViewById(R.id.header_title);

        search_et = findViewById(R.id.search_et);
        search_btn = findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        header_back = findViewById(R.id.header_back);
        header_back.setOnClickListener(this);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAddressListAdapter = new SearchAddressListAdapter(this, this);
        recyclerView.setAdapter(searchAddressListAdapter);
        smartRefreshLayout = findViewById(R.id.refresh_layout);

        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);
    }

    public void initListener() {
        refresh_data_btn.setOnClickListener(this);


        smartRefreshLayout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
        // Load-more starts disabled, so only a refresh can start loading until the layout's
        // load-more is enabled elsewhere.
        smartRefreshLayout.setEnableLoadMore(false);
        /**下拉刷新*/
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Log.i("Refresh", "下拉刷新");
                // A refresh always restarts from page 1 and replaces the list.
                onLoadData(1, true);
            }
        });
        /**加载更多*/
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                Log.i("Refresh", "加载更多");
                onLoadData(currPage + 1, false);
            }
        });
    }


    /**
     * Shows a loading dialog, then starts a one-shot location request; bdAbstractLocationListener
     * closes the dialog and starts the first list load when the result arrives.
     */
    public void initData() {
        loadingDialog = LoadingDialog.showLoading(this, "正在定位中");
        locationClient = new LocationClient(getApplicationContext());

        //定义LocationClientOption 类的对象option
        LocationClientOption option = new LocationClientOption();


//注册监听函数，通过监听获取百度地图定位的返回值。
        locationClient.registerLocationListener(bdAbstractLocationListener);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置可选的定位模式
        option.setCoorType("wgs84ll");//设置gps地图坐标系，可选bd09ll(百度地图坐标系)、gcj02(国测局坐标系)或wgs84ll(gps原始坐标系,国际经纬度坐标系)。
        option.setScanSpan(0);//如果设置为非0，表示启动间隔定位请求，可设置定时时间，单位为毫秒
        locationClient.setLocOption(option);//将"option"设置定位参数
        locationClient.start();//启动定位
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationClient is null when initData never ran, for example when checkFineLocation
        // returned false and no permission result followed.
        if(locationClient!=null){
            locationClient.stop();
        }
    }


    /**
     * @param currPage    第几页
     * @param isFirstPage 是否为第一页
     */
    protected void onLoadData(final int currPage, final boolean isFirstPage) {
        // The keyword is read on every call, so load-more uses whatever text is in the box now,
        // including edits made since the last refresh.
        final String keyword = search_et.getText().toString();

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("page", String.valueOf(currPage));
        params.put("page_size", Const.MAX_PAGE_SIZE);
        // Coordinates are sent only when both are set, so a failed fix gives a query with only the
        // page and keyword.
        if (!TextUtils.isEmpty(def_latitude) && !TextUtils.isEmpty(def_longitude)) {
            params.put("latitude", def_latitude);
            params.put("longitude", def_longitude);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        ListViewCallBack<AddressListBean> back = new ListViewCallBack<>(this, isFirstPage,
                new TypeToken<ListBaseBean<AddressListBean>>() {
                });
        back.setListViewAdapter(searchAddressListAdapter);//这个会处理空布局

        back.setSmartRefreshLayout(smartRefreshLayout);//这个管理上拉下来加载更多
        back.setErrorLayout(error_layout);//这个管理网络错误就展示错误页面
        back.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int currentPage) {
                // Keeps currPage in step with what the callback actually loaded, so the next
                // load-more asks for the page after it; e.g. after page 2 loads, load-more
                // requests page 3.
                SearchAddressListActivity.this.currPage = currentPage;
            }
        });
        MgRequest.get("/region/changePlace", params, back);

    }


    @Override
    public void onItemClickLinster(AddressListBean item) {
        Log.i("test","onItemClickLinster"+item.getName());
        // The chosen entry's name, address, coordinates and region fields go back as extras, and
        // the screen closes.
        Intent intent = new Intent();
        intent.putExtra("name",item.getName());
        intent.putExtra("address",item.getAddress());
        intent.putExtra("latitude",String.valueOf(item.getLatitude()));
        intent.putExtra("longitude",String.valueOf(item.getLongitude()));
        intent.putExtra("province",String.valueOf(item.getProvince()));
        intent.putExtra("city",String.valueOf(item.getCity()));
        intent.putExtra("district",String.valueOf(item.getDistrict()));

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {

        // Search hides the keyboard, shows the list in place of the error view and triggers a
        // refresh, which reloads page 1 with the current keyword through onRefresh.
        if (v == search_btn) {
            KeyboardUtils.hideKeyboard(search_et);
            smartRefreshLayout.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
            smartRefreshLayout.autoRefresh();

        } else if (v == header_back) {
            finish();
        }else if(v == refresh_data_btn){
            // Retry is ignored while a refresh or load-more is running, so it cannot start a
            // second request on top of the first.
            if(smartRefreshLayout.getState() == RefreshState.None){
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void handlePermissionsResult(int requestCode) {
        // Only request code 10002 starts the location request here; any other code is ignored.
        if(requestCode==10002){
            initData();
        }
    }

    /**
     * Fires on the first fix or failure. The stored coordinates are reused by every later request,
     * and the coordinates are WGS84 as set in initData.
     */
    BDAbstractLocationListener bdAbstractLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only a fix (61 satellite, 161 network, 66 offline) gives coordinates; a failed
            // request leaves them unset, so the list is asked for without them.
            if (location.getLocType() == 61 || location.getLocType() == 161 || location.getLocType() == 66) {
                def_latitude = String.valueOf(location.getLatitude());
                //获取经度信息
                def_longitude = String.valueOf(location.getLongitude());
            }
            //获取定位精度，默认值为0.0f
            float radius = location.getRadius();
            //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
            String coorType = location.getCoorType();
            //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
            int errorCode = location.getLocType();

            Log.i("test", "latitude:" + def_latitude + " longitude:" + def_longitude);
            // The client is stopped after the first result, success or failure, so location is
            // requested only once.
            locationClient.stop();

            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            if (smartRefreshLayout != null) {
                Log.i("test", "执行了刷新");
                // Starts the first page load, carrying the coordinates when the fix succeeded.
                smartRefreshLayout.autoRefresh();
            }
        }

    };

}
