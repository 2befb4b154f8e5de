/*
 * Hosts a two-tab seller order screen: a ViewPager of SellerOrderItemFragment pages created with
 * the arguments "" and "10", switched by two header buttons or by swiping. Every page change
 * recolors the headers through selectTag and calls onShow on the fragment now visible. initData
 * does the same for page 0 by hand after a 200 ms delay. Unlike MyOrderActivity, it sets no
 * offscreen page limit and subscribes to no events.
 */
package com.school.mg.ui.my.order;

import android.content.Context;
import android.content.Intent;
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
import com.school.mg.ui.my.order.fragment.SellerOrderItemFragment;

import java.util.ArrayList;
import java.util.List;

public class MySellerOrderActivity extends BaseActivity {

    private static final String TAG = "MySellerOrderActivity";
    /**
     * Index here equals pager position and selectTag position: 0 is the "" fragment, 1 the "10"
     * fragment.
     */
    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    private View header_back = null;
    private ViewPager order_view_page = null;

    private View all_order_btn = null;
    private View order_verification_btn = null;

    private TextView all_order_tv = null;
    private TextView tv_order_verification_status = null;

    private View all_order_tv_line = null;
    private View tv_order_verification_status_line = null;

    /**
     * Launch helper; the activity reads no extras.
     */
    public static void startSellerOrderListActivity(Context context) {
        Intent intent = new Intent(context, MySellerOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_seller_order);
        // initListener needs the views and pager from initView, and initData relies on the adapter
        // already being set.
        initView();
        initListener();
        initData();
    }

    public void initView() {
        header_back = findViewById(R.id.header_back);
        order_view_page = findViewById(R.id.order_view_page);
        all_order_btn = findViewById(R.id.all_order_btn);
        order_verification_btn = findViewById(R.id.order_verification_btn);

        all_order_tv = findViewById(R.id.all_order_tv);
        tv_order_verification_status = findViewById(R.id.tv_order_verification_status);

        all_order_tv_line = findViewById(R.id.all_order_tv_line);
        tv_order_verification_status_line = findViewById(R.id.tv_order_verification_status_line);

        SellerOrderItemFragment orderItemFragment = SellerOrderItemFragment.newInstance("");
        SellerOrderItemFragment orderVerificationItemFragment = SellerOrderItemFragment.newInstance("10");

        fragmentList.add(orderItemFragment);
        fragmentList.add(orderVerificationItemFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        MyOrderAdapter fragmentAdapter = new MyOrderAdapter(fragmentManager, fragmentList);
        // The default offscreen limit of 1 already keeps the other page of two alive.
        order_view_page.setAdapter(fragmentAdapter);
    }

    public void initListener() {
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        all_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (order_view_page != null) {
                    order_view_page.setCurrentItem(0);
                }
            }
        });
        order_verification_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (order_view_page != null) {
                    order_view_page.setCurrentItem(1);
                }
            }
        });
        order_view_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("Activity", "" + position);
                selectTag(position);
                fragmentList.get(position).onShow();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initData() {
        // Selecting 0 on a fresh pager changes nothing, so no onPageSelected fires; the first
        // tab's headers and onShow are set here instead.
        order_view_page.setCurrentItem(0);
        selectTag(0);
        // onShow is posted 200 ms later rather than called inline, so it runs after onCreate has
        // returned.
        order_view_page.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragmentList.get(0).onShow();
            }
        }, 200);
    }

    /**
     * Highlights the chosen header and shows only its underline, using INVISIBLE so the layout
     * keeps its space; a position other than 0 or 1 leaves both headers unchanged.
     */
    public void selectTag(int pos) {
        if (pos == 0) {
            all_order_tv.setTextColor(getResources().getColor(R.color.select_order_item));
            tv_order_verification_status.setTextColor(getResources().getColor(R.color.unselect_order_item));

            all_order_tv_line.setVisibility(View.VISIBLE);
            tv_order_verification_status_line.setVisibility(View.INVISIBLE);
        } else if (pos == 1) {
            tv_order_verification_status.setTextColor(getResources().getColor(R.color.select_order_item));
            tv_order_verification_status_line.setVisibility(View.VISIBLE);

            all_order_tv.setTextColor(getResources().getColor(R.color.unselect_order_item));
            all_order_tv_line.setVisibility(View.INVISIBLE);
        }
    }
}
