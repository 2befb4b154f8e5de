/*
 * Shows a horizontal strip of 30 days around today and, below it, the course schedule for the
 * selected day, fetched from /user/schedule. onCreate reads the isUser extra, binds the views and
 * listeners, then initData builds the day strip. initData also marks today as selected, stores its
 * midnight timestamp in currTime and makes the first request. Tapping a day or the retry button
 * calls onLoadData again with the stored day. Pull-to-refresh and load-more are both switched off,
 * because each request asks for one page of up to 1000 entries.
 */
package com.school.mg.ui.my.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.MyCourseListAdapter;
import com.school.mg.adapter.MyCourseListCalendarAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.CourseCalendarList;
import com.school.mg.bean.CourseListBean;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCourseListActivity extends BaseActivity implements View.OnClickListener, MyCourseListCalendarAdapter.OnItemClickLinster, MyCourseListAdapter.ICourseListItemListener {

    private Context mContext = null;

    private View header_back = null;

    /**
     * Callers pass isUser as an extra; onCreate reads it back with a default of true, so a launch
     * without the extra behaves like the user view.
     */
    public static void startMyCourseListActivity(Context context,boolean isUser) {
        Intent intent = new Intent(context, MyCourseListActivity.class);
        intent.putExtra("isUser",isUser);
        context.startActivity(intent);
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1: Calendar.SUNDAY is 1, so index 0 is Sunday and
     * index 6 is Saturday.
     */
    private String[] weekList = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Unix time in seconds of the selected day's local midnight, kept as a string. initData and
     * onItemClickLinster set it, and the retry button reloads with it.
     */
    private String currTime = "";

    private boolean isUser = true;

    private MyCourseListAdapter myCourseListAdapter = null;
    private MyCourseListCalendarAdapter myCourseListCalendarAdapter = null;
    private RecyclerView course_calendar_list = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private RecyclerView course_list = null;
    private View error_layout = null;
    private View refresh_data_btn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course_list);
        mContext = this;
        // This must be read before initView, because the list adapter is built with isUser.
        isUser = getIntent().getBooleanExtra("isUser",true);
        initView();
        initListener();
        initData();
    }

    public void initView() {
        header_back = findViewById(R.id.header_back);
        course_calendar_list = findViewById(R.id.course_calendar_list);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        course_list = findViewById(R.id.listview);
        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);

        course_calendar_list.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        course_list.setLayoutManager(new LinearLayoutManager(this));

        myCourseListAdapter = new MyCourseListAdapter(this,this,isUser);
        course_list.setAdapter(myCourseListAdapter);
    }

    public void initListener() {
        header_back.setOnClickListener(this);
        refresh_data_btn.setOnClickListener(this);

        // No paging gestures are offered, because onLoadData asks for page 1 with page_size 1000
        // in a single request.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);

    }

    @Override
    public void onClick(View v) {
        if(v == header_back) {
            finish();
        } else if(v == refresh_data_btn) {
            // Brings the list back in place of the error layout, then reloads the day that was
            // selected last.
            smartRefreshLayout.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
            onLoadData(currTime);
        }
    }

    public void initData() {
        List<CourseCalendarList> list = new ArrayList<>();
        // Offset i-15 covers today-15 through today+14; for example, i=0 is 15 days ago, i=15 is
        // today and i=29 is 14 days ahead.
        for(int i = 0;i < 30 ; i++) {
            Calendar currentCalendar = Calendar.getInstance();
            if ( i < 15) {
                currentCalendar.add(Calendar.DAY_OF_MONTH,i-15);
            } else {
                currentCalendar.add(Calendar.DAY_OF_MONTH,i-15);
            }
            // Truncating to local midnight makes the timestamp stand for the whole day, whatever
            // time the screen was opened.
            currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
            currentCalendar.set(Calendar.MINUTE, 0);
            currentCalendar.set(Calendar.SECOND, 0);
            currentCalendar.set(Calendar.MILLISECOND, 0);
            int currentDayOfMonth = currentCalendar.get(Calendar.DAY_OF_MONTH);
            String currentWeek = weekList[currentCalendar.get(Calendar.DAY_OF_WEEK) - 1];
            // Divided by 1000, so schedule_time is sent in seconds rather than milliseconds.
            long time = (currentCalendar.getTimeInMillis() / 1000);
            Log.i("test","date:"+currentDayOfMonth+" "+currentWeek+" "+time);
            CourseCalendarList item = new CourseCalendarList();
            item.setWeek(currentWeek);
            item.setDate(String.valueOf(currentDayOfMonth));
            item.setTime(String.valueOf(time));
            // Offset zero, so today starts checked and supplies the first currTime.
            if(i == 15) {
                item.setCheck(true);
                currTime = String.valueOf(time);
            }
            list.add(item);
        }

        myCourseListCalendarAdapter = new MyCourseListCalendarAdapter(this,list,this);
        course_calendar_list.setAdapter(myCourseListCalendarAdapter);
        // Brings today into view; this has to match the index checked in the loop above.
        course_calendar_list.scrollToPosition(15);

        onLoadData(currTime);
    }

    @Override
    public void onItemClickLinster(CourseCalendarList item,int pos) {
        // The calendar adapter exists only once initData has run; before that, taps are ignored.
        if(myCourseListCalendarAdapter != null) {
            myCourseListCalendarAdapter.updateCheckStatus(pos,true);
            currTime = item.getTime();
            smartRefreshLayout.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
            onLoadData(item.getTime());
        }
    }

    /**
     * Sends page 1, page_size 1000, the day's timestamp and an identity of "1" or "2" chosen by
     * isUser. The loading dialog is handed to the callback together with the list adapter, the
     * refresh layout and the error layout.
     */
    public void onLoadData(String str_date){
        LoadingDialog loadingDialog = LoadingDialog.showLoading(this);
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("page","1");
        paramsMap.put("page_size",String.valueOf(1000));
        paramsMap.put("schedule_time",str_date);
        if(isUser) {
            paramsMap.put("identity","1");//1学员,2教练
        } else {
            paramsMap.put("identity","2");
        }
        // Passes true in the slot the paged screens fill from their clearDat flag when loading
        // page 1. The anonymous TypeToken subclass keeps the generic ListBaseBean<CourseListBean>
        // type for Gson at runtime.
        ListViewCallBack<CourseListBean> listViewCallBack = new ListViewCallBack<>(mContext,true,new TypeToken<ListBaseBean<CourseListBean>>(){});
        listViewCallBack.setListViewAdapter(myCourseListAdapter);
        listViewCallBack.setSmartRefreshLayout(smartRefreshLayout);
        listViewCallBack.setErrorLayout(error_layout);
        listViewCallBack.setLoadingDialog(loadingDialog);

        MgRequest.get("/user/schedule", paramsMap,listViewCallBack);
    }

    /**
     * Left empty, so tapping a course row has no effect here.
     */
    @Override
    public void onCourseListItemClickListener() {

    }
}
