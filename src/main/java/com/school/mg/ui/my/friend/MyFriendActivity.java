/*
 * Hosts the follow and fans lists as two pages of a ViewPager, each with a tab button. The launch
 * intent's "mold" picks the starting page. Tapping a tab or swiping changes the page, and each
 * page selection restyles the tabs and calls onShow on that page's fragment so its list loads on
 * first view. fragmentList holds the fragments in page order: index 0 is follow and 1 is fans, as
 * the buttons, selectTag and initData all assume.
 */
package com.school.mg.ui.my.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.school.mg.R;
import com.school.mg.adapter.MyOrderAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MyFriendActivity extends BaseActivity {

    private static final String TAG = "MyFriendActivity";

    /**
     * Passing true opens on the follow list and false opens on the fans list.
     */
    public static void startMyFriendActivity(Context context, boolean followAndFans) {
        Intent intent = new Intent(context, MyFriendActivity.class);
        intent.putExtra("mold", followAndFans ? "follow" : "fans");
        context.startActivity(intent);
    }

    private String mold = null;
    /**
     * The fragments are added in page order, and the tab handlers index this list by that order.
     */
    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    private View header_back = null;
    private ViewPager view_page = null;
    private View follow_btn = null;
    private TextView tv_follow = null;
    private View follow_line = null;
    private View fans_btn = null;
    private TextView tv_fans = null;
    private View fans_line = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_friend);

        Intent intent = getIntent();
        this.mold = intent.getStringExtra("mold");

        initView();
        initListener();
        initData();
    }

    public void initView() {
        header_back = this.findViewById(R.id.header_back);
        view_page = (ViewPager)findViewById(R.id.order_view_page);
        follow_btn = findViewById(R.id.follow_btn);
        tv_follow = (TextView)findViewById(R.id.tv_follow);
        follow_line = findViewById(R.id.follow_line);
        fans_btn = findViewById(R.id.fans_btn);
        tv_fans = (TextView)findViewById(R.id.tv_fans);
        fans_line = findViewById(R.id.fans_line);

        FriendItemFragment followItemFragment = FriendItemFragment.newInstance("follow");
        FriendItemFragment fansItemFragment = FriendItemFragment.newInstance("fans");
        fragmentList.add(followItemFragment);
        fragmentList.add(fansItemFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // MyOrderAdapter is reused here to turn fragmentList into the pager's pages.
        MyOrderAdapter myOrderAdapter = new MyOrderAdapter(fragmentManager, fragmentList);
        view_page.setAdapter(myOrderAdapter);
    }

    public void initListener() {
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFriendActivity.this.finish();
            }
        });

        follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(view_page != null) {
                    view_page.setCurrentItem(0);
                }
            }
        });
        fans_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(view_page != null) {
                    view_page.setCurrentItem(1);
                }
            }
        });

        // Selection fires for both tab taps and swipes, so tab styling and the first-view load are
        // handled in one place.
        view_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTag(position);
                BaseFragment baseFragment = fragmentList.get(position);
                baseFragment.onShow();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void initData() {
        // Any mold other than "follow", including null, opens the fans page.
        if("follow".equals(mold)) {
            view_page.setCurrentItem(0);
            selectTag(0);
            // onShow is posted 100 ms later, giving the fragment time to create its views. If the
            // list isn't ready yet, onShow does nothing, and the fragment's own onActivityCreated
            // call still starts the refresh.
            view_page.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseFragment baseFragment = fragmentList.get(0);
                    baseFragment.onShow();
                }
            }, 100);
        }  else {
            view_page.setCurrentItem(1);

            view_page.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseFragment baseFragment = fragmentList.get(1);
                    baseFragment.onShow();
                }
            }, 100);
        }
    }

    /**
     * Highlights the chosen tab's label and shows its underline while dimming the other tab.
     * Indices other than 0 or 1 change nothing. INVISIBLE keeps the hidden line's space, so the
     * tab layout does not shift.
     */
    public void selectTag(int index) {
        if(index == 0) {
            tv_follow.setTextColor(getResources().getColor(R.color.select_order_item));
            follow_line.setVisibility(View.VISIBLE);
            tv_fans.setTextColor(getResources().getColor(R.color.unselect_order_item));
            fans_line.setVisibility(View.INVISIBLE);
        } else if(index == 1) {
            tv_follow.setTextColor(getResources().getColor(R.color.unselect_order_item));
            follow_line.setVisibility(View.INVISIBLE);
            tv_fans.setTextColor(getResources().getColor(R.color.select_order_item));
            fans_line.setVisibility(View.VISIBLE);
        }
    }

}
