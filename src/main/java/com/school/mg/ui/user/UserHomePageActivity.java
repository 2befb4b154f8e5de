/*
 * Shows one user's home page. The screen is opened with a uid, fetches that profile from GET
 * /user/home and, on success, fills the header, sets the follow controls and builds one tab and
 * one fragment per supported home_type entry inside a ViewPager. switchPage keeps the tab row and
 * the pager in step: a tab tap moves the pager, and the pager's page-change callback repaints the
 * tabs and calls onShow on the page it lands on. userDetailInfoData holds the loaded profile.
 * Follow, unfollow and message taps wait for it, and follow results update its is_follow flag
 * while swapping the follow and cancel layouts.
 */
package com.school.mg.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mg.easeim.section.chat.activity.ChatActivity;
import com.school.mg.R;
import com.school.mg.adapter.MyOrderAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.UserHomePageBean;
import com.school.mg.fragment.BaseFragment;
import com.school.mg.ui.invitefriend.InvitefriendActivity;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.utils.transform.GlideCircleWithBorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserHomePageActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private String uid;

    private View follow_layout = null;
    private View cancel_follow_layout = null;


    private ImageView iv_background_cover = null;
    private RelativeLayout header_layout = null;
    private ImageView header_back_btn = null;
    private View invite_friends_layout = null;
    private TextView invite_friends_btn = null;
    private TextView follow_user_btn = null;
    private TextView cancel_follow_user_btn = null;
    private TextView send_msg_btn = null;
    private ViewPager view_pager = null;
    private LinearLayout tab_list_layout = null;

    private View org_layout = null;
    private ImageView iv_icon_org = null;
    private TextView tv_org_name = null;

    private View org_address_layout = null;
    private TextView tv_org_address = null;

    private ImageView iv_author_image = null;
    private TextView tv_user_name = null;
    private TextView tv_user_description = null;
    private TextView tv_user_fans_count = null;
    private TextView tv_user_praise_count = null;
    private TextView tv_user_follow_count = null;

    /**
     * Null until /user/home succeeds. The follow, unfollow and message taps check it before use,
     * and the follow callbacks keep its is_follow flag matching the shown layout.
     */
    private UserHomePageBean.DataBean userDetailInfoData = null;

    /**
     * The uid extra is read in onCreate, sent as external_id to /user/home, and passed to every
     * tab's fragment.
     */
    public static void startUserHomePageActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution_home_page);
        uid = getIntent().getStringExtra("uid");
        mContext = this;
        Log.i("test", "uid:" + uid);
        // Views must be found before listeners are attached to them. initData's asynchronous
        // response fills those same views, so it runs last.
        initView();
        initListener();
        initData();
    }


    public void initView() {


        iv_background_cover = findViewById(R.id.iv_background_cover);
        header_layout = findViewById(R.id.header_layout);
        header_back_btn = findViewById(R.id.header_back_btn);
        invite_friends_layout = findViewById(R.id.invite_friends_layout);
        invite_friends_btn = findViewById(R.id.invite_friends_btn);
        follow_user_btn = findViewById(R.id.follow_user_btn);
        cancel_follow_user_btn = findViewById(R.id.cancel_follow_user_btn);
        follow_layout = findViewById(R.id.follow_layout);
        cancel_follow_layout = findViewById(R.id.cancel_follow_layout);
        send_msg_btn = findViewById(R.id.send_msg_btn);

        org_layout = findViewById(R.id.org_layout);
        org_address_layout = findViewById(R.id.org_address_layout);
        tv_org_address = findViewById(R.id.tv_org_address);
        tv_org_name = findViewById(R.id.tv_org_name);
        iv_icon_org = findViewById(R.id.iv_icon_org);
        view_pager = findViewById(R.id.view_pager);
        tab_list_layout = findViewById(R.id.tab_list_layout);
        iv_author_image = findViewById(R.id.iv_author_image);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_description = findViewById(R.id.tv_user_description);
        tv_user_fans_count = findViewById(R.id.tv_user_fans_count);
        tv_user_praise_count = findViewById(R.id.tv_user_praise_count);
        tv_user_follow_count = findViewById(R.id.tv_user_follow_count);

        // The cover is the full window width and a third as tall; e.g. a width of 1080 px gives a
        // height of 360 px. The header is just as wide and 35 dp taller than the cover.
        int width = DisplayUtil.getWindowsWidth(this);
        ViewGroup.LayoutParams params = iv_background_cover.getLayoutParams();
        params.width = width;
        int height = width / 3;
        params.height = height;
        iv_background_cover.setLayoutParams(params);

        params = header_layout.getLayoutParams();
        params.width = width;
        params.height = height + DisplayUtil.dp2px(this, 35);
        header_layout.setLayoutParams(params);

    }


    public void initListener() {
        header_back_btn.setOnClickListener(this);
        invite_friends_btn.setOnClickListener(this);
        follow_user_btn.setOnClickListener(this);
        cancel_follow_user_btn.setOnClickListener(this);
        org_layout.setOnClickListener(this);
        send_msg_btn.setOnClickListener(this);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The pager is already on this position, so switchPage only repaints the tabs.
                // onShow then lets the page load its data; TrainLogFragment, for example,
                // refreshes only on its first onShow.
                switchPage(position, false);
                fragmentList.get(position).onShow();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == header_back_btn) {
            finish();
        } else if (v == invite_friends_btn) {
            toInviteFriends();
        } else if (v == follow_user_btn) {
            // Ignored until the profile has loaded, because the target id comes from it.
            if (userDetailInfoData != null)
                toFollow(userDetailInfoData.getExternal_id());
        } else if (v == cancel_follow_user_btn) {
            if (userDetailInfoData != null)
                cancleFollow(userDetailInfoData.getExternal_id());
        } else if (v == org_layout) {

        } else if (v == send_msg_btn) {
            // Without a login token the user is sent to log in instead. With a token, chat opens
            // only when the loaded profile has a non-empty code, and that code is what
            // ChatActivity receives.
            if (TextUtils.isEmpty(com.school.mg.utils.LoginUserInfoUtils.getToken())) {
                LoginActivity.startLoginActivity(mContext);
            } else {
                if (userDetailInfoData != null && !TextUtils.isEmpty(userDetailInfoData.getCodeX())) {
                    ChatActivity.actionStart(mContext, userDetailInfoData.getCodeX(), 1);
                }
            }
        }
    }

    public void cancleFollow(String external_id) {
        // Both callbacks capture the dialog and close it on success and failure alike. The server
        // message is shown either way, but only a success sets is_follow to 0 and brings back the
        // follow layout.
        LoadingDialog loadingDialog = LoadingDialog.showLoading(this, "取消关注中");
        Map<String, String> map = new HashMap<>();
        map.put("external_id", external_id);
        MgRequest.post("/users/unsubscribe", map, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean bean) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext, bean.getMsg());
                if (bean.isSuccess()) {
                    userDetailInfoData.setIs_follow(0);
                    follow_layout.setVisibility(View.VISIBLE);
                    cancel_follow_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }

    public void toFollow(String external_id) {
        // Mirrors cancleFollow against /users/subscribe: a success sets is_follow to 1 and shows
        // the cancel-follow layout instead.
        LoadingDialog loadingDialog = LoadingDialog.showLoading(this, "正在关注中");
        Map<String, String> map = new HashMap<>();
        map.put("external_id", external_id);
        MgRequest.post("/users/subscribe", map, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean bean) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext, bean.getMsg());
                if (bean.isSuccess()) {
                    userDetailInfoData.setIs_follow(1);
                    follow_layout.setVisibility(View.GONE);
                    cancel_follow_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }

    public void initData() {
        getOrgInfo();
    }

    public void getOrgInfo() {
        // Fetches the profile for uid. Only a success response builds the page; a failed response
        // or a network error just shows a toast, leaving the header, tabs and pager unfilled.
        LoadingDialog loadingDialog = LoadingDialog.showLoading(this);
        Map<String, String> map = new HashMap<>();
        map.put("external_id", uid);
        MgRequest.get("/user/home", map, new HttpCallBack<UserHomePageBean>(mContext, UserHomePageBean.class) {
            @Override
            public void onSuccess(UserHomePageBean bean) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (bean.isSuccess()) {
                    initHomePageData(bean.getData());
                } else {
                    ToastUtils.show(mContext, bean.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }

    public void initHomePageData(final UserHomePageBean.DataBean data) {
        this.userDetailInfoData = data;
        view_pager.setPadding(0, 0, 0, 0);
        tv_user_name.setText(data.getUsername());
        tv_user_description.setText(data.getDescription());
        tv_user_fans_count.setText(String.valueOf(data.getUserFansCount()));
        tv_user_praise_count.setText(String.valueOf(data.getUserPraiseCount()));
        tv_user_follow_count.setText(String.valueOf(data.getFollowCount()));
        // When the logged-in user views their own page, both follow layouts are hidden and the
        // invite layout is shown. Otherwise an is_follow of 1 shows the cancel layout and any
        // other value shows the follow layout. With no logged-in user info, the page is treated as
        // someone else's.
        if (com.school.mg.utils.LoginUserInfoUtils.getUserInfo() != null && data.getExternal_id().equals(com.school.mg.utils.LoginUserInfoUtils.getUserInfo().getExternalId())) {
            follow_layout.setVisibility(View.GONE);
            cancel_follow_layout.setVisibility(View.GONE);
            invite_friends_layout.setVisibility(View.VISIBLE);
        } else {
            if (data.getIs_follow() == 1) {
                follow_layout.setVisibility(View.GONE);
                cancel_follow_layout.setVisibility(View.VISIBLE);
            } else {
                follow_layout.setVisibility(View.VISIBLE);
                cancel_follow_layout.setVisibility(View.GONE);
            }
        }

        // An empty portrait leaves the image view as the layout set it. Otherwise the image is
        // center-cropped, then drawn as a circle with a 3 dp border, and the placeholder, fallback
        // and error all use the same default picture.
        if (!TextUtils.isEmpty(data.getPortrait())) {
            GlideCircleWithBorder circleWithBorder = new GlideCircleWithBorder(DisplayUtil.dp2px(this, 3), getResources().getColor(R.color.user_home_page_author_border));
            RequestOptions options = new RequestOptions()
                    .transforms(new CenterCrop(), circleWithBorder)
                    .placeholder(R.mipmap.icon_def_my_author_image)
                    .fallback(R.mipmap.icon_def_my_author_image)
                    .error(R.mipmap.icon_def_my_author_image);
            Glide.with(this).load(data.getPortrait()).apply(options).into(iv_author_image);
        }

        // Identity 3 shows both the org row and the address row, and identity 2 shows the org row
        // but hides the address row. Identity 1 only sets the icon, cover and name, leaving
        // visibility as the layout has it. Any other value changes none of these views.
        if (data.getIdentity() == 3) {
            org_address_layout.setVisibility(View.VISIBLE);
            org_layout.setVisibility(View.VISIBLE);
            iv_background_cover.setImageResource(R.mipmap.org_home_page_def_bg);
            tv_org_address.setText(data.getAddress());
            iv_icon_org.setImageResource(R.mipmap.icon_my_institution);
            tv_org_name.setText(data.getIdentity_name());
        } else if (data.getIdentity() == 2) {
            org_address_layout.setVisibility(View.GONE);
            org_layout.setVisibility(View.VISIBLE);
            iv_icon_org.setImageResource(R.mipmap.icon_my_teacher);
            iv_background_cover.setImageResource(R.mipmap.teacher_home_page_def_bg);
            tv_org_name.setText(data.getIdentity_name());
        } else if (data.getIdentity() == 1) {
            iv_icon_org.setImageResource(R.mipmap.icon_my_user);
            iv_background_cover.setImageResource(R.mipmap.user_home_page_def_bg);
            tv_org_name.setText(data.getIdentity_name());
        }


        // Both lists are built only here. Before this runs the pager has no adapter and no tabs
        // exist, so neither onPageSelected nor switchPage can be reached.
        fragmentList = new ArrayList<>();
        tabList = new ArrayList<>();
        // Only keys 1 to 7 have a page; a tab of any other key is left out, so each tab's index
        // stays that of its page in fragmentList.
        for (int i = 0; i < data.getHome_type().size(); i++) {
            if (data.getHome_type().get(i).getKey() < 1 || data.getHome_type().get(i).getKey() > 7) {
                continue;
            }
            TextView tabItem = new TextView(mContext);
            // Read before this tab is added, so it counts only the tabs that were kept. E.g. keys
            // [0, 1, 6] skip key 0 and give key 1 index 0 and key 6 index 1; the click listener
            // captures this index to select that page.
            final int tabIndex = tabList.size();
            tabItem.setBackgroundResource(R.drawable.tab_item_unselect_bg);
            tabItem.setGravity(Gravity.CENTER);
            tabItem.setTextColor(getResources().getColor(R.color.tab_text_color));
            tabItem.setTextSize(14);
            tabItem.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
            // A weight of 1 on wrap-content width makes the tabs share the row's width, with 15 dp
            // margins on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.leftMargin = DisplayUtil.dip2px(mContext, 15);
            params.rightMargin = DisplayUtil.dip2px(mContext, 15);
            final UserHomePageBean.DataBean.HomeTypeBean homeTypeBean = data.getHome_type().get(i);
            tabItem.setText(homeTypeBean.getName() + "(" + homeTypeBean.getCount() + ")");
            tabItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchPage(tabIndex, true);
                }
            });
            tab_list_layout.addView(tabItem, params);
            tabList.add(tabItem);
            BaseFragment fragment;
            // Every key from 1 to 7 adds exactly one fragment, and each fragment is built with the
            // uid of the profile being viewed.
            switch (homeTypeBean.getKey()) {
                case 1://作品
                    fragment = WorksFragment.newInstance(uid);
                    fragmentList.add(fragment);
                    break;
                case 2://课程
                    OfflineCourseListFragment offlineCourseListFragment = OfflineCourseListFragment.newInstance(uid);
                    fragmentList.add(offlineCourseListFragment);
                    break;
                case 3://教师
                    fragment = TeacherListFragment.newInstance(uid);
                    fragmentList.add(fragment);
                    break;
                case 4://学员
                    fragment = StudentListFragment.newInstance(uid);
                    fragmentList.add(fragment);
                    break;
                case 5://喜爱
                    fragment = LoveWorksFragment.newInstance(uid);
                    fragmentList.add(fragment);
                    break;
                case 6://训练日志
                    fragment = TrainLogFragment.newInstance(uid);
                    fragmentList.add(fragment);
                    break;
                case 7://成长足迹
                    fragment = WorkLogFragment.newInstance(uid);
                    fragmentList.add(fragment);
                    break;
            }
        }
        // A limit equal to the page count keeps every page alive once it is created, so no page is
        // destroyed when the user swipes away from it.
        view_pager.setOffscreenPageLimit(fragmentList.size());
        FragmentManager fragmentManager = getSupportFragmentManager();

        view_pager.setAdapter(new MyOrderAdapter(fragmentManager, fragmentList));
        // onShow is called directly because setting page 0 on a pager that is already at page 0
        // does not trigger onPageSelected.
        switchPage(0, true);
        fragmentList.get(0).onShow();
    }

    /**
     * Both stay null until initHomePageData runs. Index i in one always pairs with index i in the
     * other, because each kept key adds one tab and one fragment.
     */
    List<BaseFragment> fragmentList;
    List<TextView> tabList;

    /**
     * Resets every tab to unselected, then marks the one at position. isScroll is true for tab
     * taps and the first page, which must move the pager, and its onPageSelected then repaints the
     * tabs again. It is false when the pager itself reported the change.
     */
    public void switchPage(int position, boolean isScroll) {
        for (int j = 0; j < tabList.size(); j++) {
            tabList.get(j).setBackgroundResource(R.drawable.tab_item_unselect_bg);
        }
        tabList.get(position).setBackgroundResource(R.drawable.tab_item_select_bg);
        if (isScroll) {
            view_pager.setCurrentItem(position);
        }
    }


    public void toInviteFriends() {
        Log.i("test", "toInviteFriends");
        InvitefriendActivity.startInvitefriendActivity(mContext);
    }
}
