/*
 * Shows a paged list of system notices of the single type passed in the intent. onCreate reads the
 * type, binds the views and listeners, and then calls autoRefresh, which runs the refresh listener
 * and loads page 1 from "/message/<type>". Load-more asks for currPage+1, and the callback reports
 * the page it actually loaded back into currPage. Opening the screen also marks the
 * "system_<type>" chat conversation as read and posts a notify_change event. Tapping a notice
 * routes on its event type to a web page, order, course list, topic, user page or offline course.
 */
package com.school.mg.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.model.EaseEvent;
import com.mg.easeim.common.livedatas.LiveDataBus;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.SystemNoticeBean;
import com.school.mg.config.Const;
import com.school.mg.ui.OfflineCourseDetailActivity;
import com.school.mg.ui.WebActivity;
import com.school.mg.ui.my.order.OrderDetailActivity;
import com.school.mg.ui.my.user.MyCourseListActivity;
import com.school.mg.ui.notice.adapter.SystemNoticeAdapter;
import com.school.mg.ui.topic.TopicHomePageActivity;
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

public class SystemNoticeActivity extends BaseActivity implements View.OnClickListener , SystemNoticeAdapter.ISystemNoticeItemClickListener {

    /**
     * Used both in the request path and in the chat conversation id. If the extra is missing it
     * stays null, so string concatenation produces "/message/null" and "system_null".
     */
    private String notice_type = null;
    /**
     * Last page loaded. It changes only through the callback's onPageChange and is the base for
     * the next load-more request.
     */
    private int currPage = 1;

    private View header_back = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private RecyclerView listview = null;
    private SystemNoticeAdapter systemNoticeAdapter = null;
    private View error_layout = null;
    private View refresh_data_btn = null;

    public static void startSystemNoticeActivity(Context context,String notice_type){
        Intent intent = new Intent(context,SystemNoticeActivity.class);
        intent.putExtra("notice_type",notice_type);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice);

        notice_type = getIntent().getStringExtra("notice_type");

        initView();
        initListener();
        initData();

        // Runs after initData, so the first list refresh is already requested before the
        // conversation is marked read.
        sendMessageRead();
    }

    /**
     * 发送消息已读
     */
    public void sendMessageRead(){
        // The final true asks the SDK to create the conversation if it does not exist yet, so the
        // markAllMessagesAsRead call that follows has an object to act on.
        EMConversation conversation = EMClient.getInstance().
                chatManager().getConversation("system_"+notice_type,
                EMConversation.EMConversationType.Chat,
                true);
        conversation.markAllMessagesAsRead();

        // Posts on the notify_change key so observers of that key learn that the unread state
        // changed.
        LiveDataBus.get().with("notify_change").postValue(
                new EaseEvent("notify_change",
                        EaseEvent.TYPE.NOTIFY));
    }

    public void initView(){
        header_back = findViewById(R.id.header_back);
        listview = findViewById(R.id.listview);
        smartRefreshLayout = findViewById(R.id.refresh_layout);

        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);

        listview.setLayoutManager(new LinearLayoutManager(this));
    }

    public void initListener(){
        header_back.setOnClickListener(this);
        refresh_data_btn.setOnClickListener(this);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        // Load-more starts disabled, and each refresh disables it again before page 1 reloads. No
        // code in this class turns it back on, and auto load-more only has an effect while
        // load-more is enabled.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                smartRefreshLayout.setEnableLoadMore(false);
                onLoadData(1,true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last one reported. For example, after page 2 has
                // loaded, currPage is 2 and this requests page 3.
                onLoadData(currPage+1,false);
            }
        });
    }

    public void initData(){
        systemNoticeAdapter = new SystemNoticeAdapter(mContext,this);
        listview.setAdapter(systemNoticeAdapter);
        // autoRefresh plays the pull-to-refresh animation and calls the onRefresh listener, so the
        // first page goes through the same path as a manual pull.
        smartRefreshLayout.autoRefresh();
    }

    protected void onLoadData(int page_number , boolean isRefresh){
        Map<String,String> map = new ArrayMap<>();
        map.put("page",String.valueOf(page_number));
        map.put("page_size",Const.PAGE_SIZE);
        // A new callback is built for every request, so its isRefresh flag tells it whether to
        // replace the adapter's list or append to it.
        ListViewCallBack listViewCallBack = new ListViewCallBack<SystemNoticeBean>(mContext,isRefresh,
                new TypeToken<ListBaseBean<SystemNoticeBean>>(){});

        // The callback receives the adapter, the refresh layout and the error layout, so it can
        // fill the list, end the refresh or load state, and show the error view without the
        // activity handling the response itself.
        listViewCallBack.setListViewAdapter(systemNoticeAdapter);
        listViewCallBack.setSmartRefreshLayout(smartRefreshLayout);
        listViewCallBack.setErrorLayout(error_layout);
        listViewCallBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int currPage) {
                SystemNoticeActivity.this.currPage = currPage;
            }
        });
        // The endpoint path is built from the notice type, so each type reads its own message
        // list.
        MgRequest.get("/message/"+this.notice_type,map,listViewCallBack);
    }

    @Override
    public void onClick(View view) {
        if(view == header_back){
            finish();
        }else if(view == refresh_data_btn){
            // Ignores retry taps while a refresh or load is still running, so no second request
            // overlaps the first.
            if(smartRefreshLayout.getState() != RefreshState.None){
                return;
            }
            // Shows the list and hides the error view before the refresh starts, so the loading
            // animation is visible.
            smartRefreshLayout.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onItemClick(SystemNoticeBean msg) {


        Log.i("test","event:"+msg.getExtras().getEventId()+" "+msg.getExtras().getEventType()+" "+msg.getExtras().getUrl());

        // Event type "0" does nothing, which matches the adapter hiding the detail button for it.
        // Any type not listed falls through to the final branch. For example, type "9" with a URL
        // opens it in WebActivity, and type "9" with an empty URL does nothing.
        if("0".equals(msg.getExtras().getEventType())){
            return;
        }else if("1".equals(msg.getExtras().getEventType())){
            if(!TextUtils.isEmpty(msg.getExtras().getUrl())){
                WebActivity.startWeb(mContext,msg.getExtras().getUrl());
            }
        }else if("2".equals(msg.getExtras().getEventType())){
            OrderDetailActivity.startOrderDetailActivity(mContext,msg.getExtras().getEventId(),false);
        }else if("3".equals(msg.getExtras().getEventType())){
            MyCourseListActivity.startMyCourseListActivity(mContext,true);
        }else if("4".equals(msg.getExtras().getEventType())){
            TopicHomePageActivity.toTopicHomePage(mContext,msg.getExtras().getEventId());
        }else if("5".equals(msg.getExtras().getEventType())){
            UserHomePageActivity.startUserHomePageActivity(mContext,msg.getExtras().getEventId());
        }else if("6".equals(msg.getExtras().getEventType())){
            OfflineCourseDetailActivity.startOfflineCourseDetail(mContext,msg.getExtras().getEventId());
        }else {
            if(!TextUtils.isEmpty(msg.getExtras().getUrl())){
                WebActivity.startWeb(mContext,msg.getExtras().getUrl());
            }
        }
    }
}
