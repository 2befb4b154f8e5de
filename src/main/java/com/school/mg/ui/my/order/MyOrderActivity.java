/*
 * Hosts a three-tab order screen: a ViewPager of OrderItemFragment pages created with the
 * arguments "", "0" and "10", switched by three header buttons or by swiping. Every page change
 * recolors the headers through selectTag and calls onShow on the selected fragment. initData
 * applies the same two steps to page 0 by hand. From onCreate to onDestroy the activity is
 * subscribed on EventBus, and a FirstEvent with code 1000 calls autoRefresh on all three
 * fragments.
 */
package com.school.mg.ui.my.order;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.school.mg.R;
import com.school.mg.adapter.MyOrderAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.fragment.BaseFragment;
import com.school.mg.ui.my.order.fragment.OrderItemFragment;
import com.school.mg.utils.event.FirstEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderActivity extends BaseActivity {


    private static final String TAG = "MyOrderActivity";
    /**
     * Each fragment's index here equals its pager position and its header position in selectTag,
     * so the order of the add calls decides which tab each button opens.
     */
    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    private View header_back = null;
    private ViewPager order_view_page = null;

    private View all_order_btn = null;
    private View cancel_pay_order_btn = null;
    private View order_verification_btn = null;

    private TextView all_order_tv = null;
    private TextView pay_order_tv = null;
    private TextView tv_order_verification_status = null;

    private View all_order_tv_line = null;
    private View pay_order_tv_line = null;
    private View tv_order_verification_status_line = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initView();
        initListener();
        initData();
        initWx();
        // Registered after fragmentList is filled, so an event handled on the main thread finds
        // all three fragments present.
        EventBus.getDefault().register(this);
    }

    /**
     * FirstEvent 1000: a WeChat payment finished (WXPayEntryActivity), so every tab reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        Log.i("test", "接受到消息:" + event.getCode() + " " + event.getMsg());
        if (event.getCode() == 1000) {
            for (BaseFragment fragment : fragmentList) fragment.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public void initView(){
        header_back = findViewById(R.id.header_back);
        order_view_page = findViewById(R.id.order_view_page);
        all_order_btn = findViewById(R.id.all_order_btn);
        cancel_pay_order_btn = findViewById(R.id.cancel_pay_order_btn);
        order_verification_btn = findViewById(R.id.order_verification_btn);

        all_order_tv = findViewById(R.id.all_order_tv);
        pay_order_tv = findViewById(R.id.pay_order_tv);
        tv_order_verification_status = findViewById(R.id.tv_order_verification_status);

        all_order_tv_line = findViewById(R.id.all_order_tv_line);
        pay_order_tv_line = findViewById(R.id.pay_order_tv_line);
        tv_order_verification_status_line = findViewById(R.id.tv_order_verification_status_line);


        OrderItemFragment orderItemFragment = OrderItemFragment.newInstance("");
        OrderItemFragment payChannelItemFragment = OrderItemFragment.newInstance("0");
        OrderItemFragment orderVerificationItemFragment = OrderItemFragment.newInstance("10");

        fragmentList.add(orderItemFragment);
        fragmentList.add(payChannelItemFragment);
        fragmentList.add(orderVerificationItemFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // recreate them.
        order_view_page.setOffscreenPageLimit(3);
        MyOrderAdapter fragmentAdapter = new MyOrderAdapter(fragmentManager,fragmentList);
        order_view_page.setAdapter(fragmentAdapter);
    }

    public void initListener(){
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        all_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(order_view_page != null){
                    order_view_page.setCurrentItem(0);
                }
            }
        });
        cancel_pay_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(order_view_page != null){
                    order_view_page.setCurrentItem(1);
                }
            }
        });
        order_verification_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(order_view_page != null){
                    order_view_page.setCurrentItem(2);
                }
            }
        });
        // This listener fires for button-driven and swipe-driven page changes alike, so both paths
        // update the headers.
        order_view_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTag(position);
                // The position matches the fragmentList index, so onShow reaches the fragment now
                // on screen.
                fragmentList.get(position).onShow();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initData(){
        // ViewPager calls onPageSelected only when the current item changes, so selecting 0 on a
        // fresh pager fires nothing; selectTag and onShow are therefore called here directly.
        order_view_page.setCurrentItem(0);
        selectTag(0);
        // Posted with a 100 ms delay rather than called inline, so onShow runs after onCreate has
        // returned.
        order_view_page.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragmentList.get(0).onShow();
            }
        }, 100);
    }

    /**
     * Gives the chosen header the select_order_item color and the other two unselect_order_item,
     * and shows only the chosen underline. INVISIBLE keeps the hidden lines' space, so the headers
     * do not shift. A position outside 0–2 changes nothing.
     */
    public void selectTag(int pos){
        if(pos == 0){
            all_order_tv.setTextColor(getResources().getColor(R.color.select_order_item));
            pay_order_tv.setTextColor(getResources().getColor(R.color.unselect_order_item));
            tv_order_verification_status.setTextColor(getResources().getColor(R.color.unselect_order_item));

            all_order_tv_line.setVisibility(View.VISIBLE);
            pay_order_tv_line.setVisibility(View.INVISIBLE);
            tv_order_verification_status_line.setVisibility(View.INVISIBLE);
        }else if(pos == 1){
            all_order_tv.setTextColor(getResources().getColor(R.color.unselect_order_item));
            tv_order_verification_status.setTextColor(getResources().getColor(R.color.unselect_order_item));
            pay_order_tv.setTextColor(getResources().getColor(R.color.select_order_item));

            pay_order_tv_line.setVisibility(View.VISIBLE);
            all_order_tv_line.setVisibility(View.INVISIBLE);
            tv_order_verification_status_line.setVisibility(View.INVISIBLE);
        }else if(pos == 2){
            tv_order_verification_status.setTextColor(getResources().getColor(R.color.select_order_item));
            tv_order_verification_status_line.setVisibility(View.VISIBLE);

            all_order_tv.setTextColor(getResources().getColor(R.color.unselect_order_item));
            all_order_tv_line.setVisibility(View.INVISIBLE);
            pay_order_tv.setTextColor(getResources().getColor(R.color.unselect_order_item));
            pay_order_tv_line.setVisibility(View.INVISIBLE);
        }
    }
}
