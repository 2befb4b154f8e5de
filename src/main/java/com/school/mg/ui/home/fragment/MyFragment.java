/*
 * Renders the profile tab. With no login token it shows a login prompt and placeholder stats.
 * Otherwise it first shows the cached user info, then fetches "/user/profile", caches the result
 * and renders it again. The views must be bound in onCreateView (initView, then initListener)
 * before initData runs, because initData writes to those fields; initData runs on every onResume
 * and on the first onShow. Menu grid items carry a numeric string tag that onMenuItemListener
 * parses to pick the activity to open.
 */
package com.school.mg.ui.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.bean.SetterMenuBean;
import com.school.mg.bean.UserInfoBean;
import com.school.mg.fragment.BaseFragment;
import com.school.mg.ui.home.listener.OnNewsClickListener;
import com.school.mg.ui.invitefriend.InvitefriendActivity;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.ui.my.InviteShareActivity;
import com.school.mg.ui.my.authentication.AuthenticationActivity;
import com.school.mg.ui.my.friend.MyFriendActivity;
import com.school.mg.ui.my.order.MyOrderActivity;
import com.school.mg.ui.my.order.MySellerOrderActivity;
import com.school.mg.ui.my.org.MyCourseGoodsActivity;
import com.school.mg.ui.my.org.MyStudentActivity;
import com.school.mg.ui.my.org.MyTeacherActivity;
import com.school.mg.ui.my.setter.SetterActivity;
import com.school.mg.ui.my.user.MyCourseListActivity;
import com.school.mg.ui.my.user.MyLikeActivity;
import com.school.mg.ui.my.user.MySchoolActivity;
import com.school.mg.ui.my.user.MyWorksActivity;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, captured in onCreate; it stays null until then and is used to start
     * activities, inflate the menu and construct the HTTP callback.
     */
    private Context mContext = null;
    /**
     * Only onShow checks this flag, so onShow calls initData once per instance; onResume calls
     * initData regardless of it. It is public, so other code can clear it to allow another load.
     */
    public boolean isLoadData = false;
    //作者头像
    private ImageView author_image = null;
    //设置按钮
    private View setter_btn = null;
    //消息按钮
    private View news_btn = null;
    //我的菜单布局
    private LinearLayout my_menu_layout = null;
    //分享按钮
    private View share_btn = null;
    //商务合作按钮
    private View business_cooperation_btn = null;
    //咨询、客服
    private View consulting_service_btn = null;

    /**
     * Shown only when there is no token; initData toggles it against user_info_layout so exactly
     * one of the two is visible.
     */
    private View login_user_info_layout = null;
    /**
     * Shown only when a token exists.
     */
    private View user_info_layout = null;
    //我的作品数-视频数
    private TextView my_works_num_tv = null;
    //我的粉丝数
    private TextView my_fans_num_tv = null;
    //我的关注数
    private TextView my_follow_num_tv = null;
    /**
     * Cleared to an empty string when logged out.
     */
    private TextView user_name_tv = null;
    //用户身份
    private TextView tv_user_identity = null;
    //用户身份图标
    private ImageView iv_user_identity = null;
    //用户头像
    private LinearLayout user_header_layout = null;
    //我的作品
    private View my_work_btn = null;
    //我的粉丝
    private View my_fans_btn = null;
    //我的关注
    private View my_follow_btn = null;
    /**
     * Set through newInstance or setOnNewsClickListener; it may be null, in which case a news
     * click does nothing.
     */
    private OnNewsClickListener onNewsClickListener = null;

    /**
     * Stores the listener in a field rather than in the arguments Bundle.
     */
    public static MyFragment newInstance(OnNewsClickListener onNewsClickListener) {
        MyFragment myFragment = new MyFragment();
        myFragment.setOnNewsClickListener(onNewsClickListener);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so getActivity() returns the host here.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_my, container, false);
        // Must run before initListener, which calls setOnClickListener on the fields bound here.
        initView(rootView);
        initListener();
        return rootView;
    }

    /**
     * 初始化视图
     */
    public void initView(View rootView) {
        // Each id must exist in fragment_my; a missing one leaves its field null, and initListener
        // or initData then throws a NullPointerException.
        author_image = (ImageView) rootView.findViewById(R.id.author_image);
        setter_btn = rootView.findViewById(R.id.setter_btn);
        news_btn = rootView.findViewById(R.id.news_btn);
        share_btn = rootView.findViewById(R.id.share_btn);
        business_cooperation_btn = rootView.findViewById(R.id.business_cooperation_btn);
        consulting_service_btn = rootView.findViewById(R.id.consulting_service_btn);
        user_info_layout = rootView.findViewById(R.id.user_info_layout);
        login_user_info_layout = rootView.findViewById(R.id.login_user_info_layout);
        //我的菜单布局
        my_menu_layout = (LinearLayout) rootView.findViewById(R.id.my_menu_layout);
        my_work_btn = rootView.findViewById(R.id.my_work_btn);
        my_fans_btn = rootView.findViewById(R.id.my_fans_btn);
        my_follow_btn = rootView.findViewById(R.id.my_follow_btn);
        my_works_num_tv = (TextView) rootView.findViewById(R.id.my_works_num_tv);
        my_fans_num_tv = (TextView) rootView.findViewById(R.id.my_fans_num_tv);
        my_follow_num_tv = (TextView) rootView.findViewById(R.id.my_follow_num_tv);
        user_name_tv = (TextView) rootView.findViewById(R.id.user_name_tv);
        tv_user_identity = (TextView) rootView.findViewById(R.id.tv_user_identity);
        iv_user_identity = (ImageView) rootView.findViewById(R.id.iv_user_identity);
        user_header_layout = (LinearLayout) rootView.findViewById(R.id.user_header_layout);
    }

    public void initListener() {
        // All nine views share this.onClick, which tells them apart by reference comparison.
        user_header_layout.setOnClickListener(this);
        my_work_btn.setOnClickListener(this);
        my_fans_btn.setOnClickListener(this);
        my_follow_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        business_cooperation_btn.setOnClickListener(this);
        consulting_service_btn.setOnClickListener(this);
        setter_btn.setOnClickListener(this);
        news_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The news and settings buttons are checked before the token test, so both work while
        // logged out.
        if (v == news_btn) {
            //消息按钮
            if (onNewsClickListener != null) {
                onNewsClickListener.onNewsClickListener();
            }
        } else if (v == setter_btn) {
            //设置按钮
            startActivity(new Intent(getActivity(), SetterActivity.class));
        } else {
            // The token is read on every click, so a logout performed elsewhere takes effect
            // immediately. Any other button then opens LoginActivity instead of its target.
            if (TextUtils.isEmpty(LoginUserInfoUtils.getToken())) {
                //没有登录
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                // Reached only with a non-empty token; the fans and follow buttons open the same
                // activity, differing only in the boolean flag (false for fans, true for follows).
                if (v == my_work_btn) {
                    //我的作品
                    MyWorksActivity.startMyWorkActivity(mContext);
                } else if (v == my_fans_btn) {
                    //我的粉丝
                    MyFriendActivity.startMyFriendActivity(mContext, false);
                } else if (v == my_follow_btn) {
                    //我的关注
                    MyFriendActivity.startMyFriendActivity(mContext, true);
                } else if (v == share_btn) {
                    //分享按钮
                    startActivity(new Intent(getActivity(), MyStudentActivity.class));
                } else if (v == business_cooperation_btn) {
                    //商务合作
                    startActivity(new Intent(getActivity(), MySchoolActivity.class));
                } else if (v == consulting_service_btn) {
                    //咨询、客服

                } else if (v == user_header_layout) {
                    //用户头像
                    startActivity(new Intent(getActivity(), SetterActivity.class));
                }
            }
        }
    }

    @Override
    public void onShow() {
        // Sets the flag before loading, so a repeated onShow does not issue a second profile
        // request.
        if (!isLoadData) {
            isLoadData = true;
            //加载数据
            initData();
            Log.i("test", "onShow");
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    public void initData() {
        Log.i("test", "initData");
        // An empty or null token counts as logged out.
        if (TextUtils.isEmpty(LoginUserInfoUtils.getToken())) {
            //没有登录、使用默认头像
            login_user_info_layout.setVisibility(View.VISIBLE);
            user_info_layout.setVisibility(View.GONE);
            initDefUserInfoView();
        } else {
            //已登录，获取用户信息
            UserInfoBean.DataBean userInfoBean = LoginUserInfoUtils.getUserInfo();
            // A non-null cache is rendered at once so the screen is filled while the network
            // request is pending.
            if (userInfoBean != null) {
                //显示用户信息
                initUserInfoView(userInfoBean);
            } else {
                //使用默认头像
                initDefUserInfoView();
            }
            //获取用户个人信息
            getUserProfile();
            // These visibility changes run synchronously, before the asynchronous callback can
            // fire.
            user_info_layout.setVisibility(View.VISIBLE);
            login_user_info_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示默认用户信息
     */
    public void initDefUserInfoView() {
        //用户名
        user_name_tv.setText("");
        //作品
        my_works_num_tv.setText("--");
        //粉丝
        my_fans_num_tv.setText("--");
        //关注
        my_follow_num_tv.setText("--");
        //用户身份
        tv_user_identity.setText("");
        //菜单设置
        my_menu_layout.removeAllViews();
        //用户身份图标
        iv_user_identity.setImageResource(R.mipmap.icon_my_user);
        //用户头像
        author_image.setImageResource(R.mipmap.icon_def_my_author_image);
    }

    /**
     * 显示用户信息
     *
     * @param userInfoBean 用户信息
     */
    public void initUserInfoView(UserInfoBean.DataBean userInfoBean) {
        // initDefUserInfoView only removes the menu's children and never hides it, so making it
        // visible here is harmless on a repeated call.
        my_menu_layout.setVisibility(View.VISIBLE);
        //用户名
        user_name_tv.setText(userInfoBean.getUsername());
        //作品
        my_works_num_tv.setText(String.valueOf(userInfoBean.getVideoCount()));
        //粉丝
        my_fans_num_tv.setText(String.valueOf(userInfoBean.getUserFansCount()));
        //关注
        my_follow_num_tv.setText(String.valueOf(userInfoBean.getFollowCount()));
        //用户身份
        tv_user_identity.setText(userInfoBean.getIdentity_name());
        // Identities 1, 2 and 3 each pick an icon; any other value leaves the icon as it was.
        if (userInfoBean.getIdentity() == 1) {
            //身份1、普通用户
            iv_user_identity.setImageResource(R.mipmap.icon_my_user);
        } else if (userInfoBean.getIdentity() == 2) {
            //身份2、老师
            iv_user_identity.setImageResource(R.mipmap.icon_my_teacher);
        } else if (userInfoBean.getIdentity() == 3) {
            //身份3、机构
            iv_user_identity.setImageResource(R.mipmap.icon_my_institution);
        }
        //用户菜单
        SetterMenuBean menuBean = new SetterMenuBean();
        // Items appear in the grid in the order they are added to this list.
        List<SetterMenuBean.MenuItem> menuItemList = new ArrayList<>();
        //身份认证
        SetterMenuBean.MenuItem authMenuItem = new SetterMenuBean.MenuItem();
        // The click code is a numeric string that onMenuItemListener parses; "20" opens
        // AuthenticationActivity.
        authMenuItem.setClick("20");
        authMenuItem.setDefRes(R.mipmap.icon_user_auth);
        authMenuItem.setTitle("身份认证");
        menuItemList.add(authMenuItem);
        // Identity 3 gets identity verification, orders (21), products (28), teachers (22),
        // students (23) and invite (30): six items. Identities 1 and 2 get seven items and any
        // other identity gets six, because the timetable item depends on identity.
        if (userInfoBean.getIdentity() == 3) {
            //用户是机构显示机构订单
            //我的订单
            SetterMenuBean.MenuItem orderMenuItem = new SetterMenuBean.MenuItem();
            // Code 21 opens the seller order list, while the non-identity-3 branch uses 24 for
            // MyOrderActivity, although both items have the same title.
            orderMenuItem.setClick("21");
            orderMenuItem.setDefRes(R.mipmap.icon_my_order);
            orderMenuItem.setTitle("我的订单");
            menuItemList.add(orderMenuItem);
            //我的产品
            SetterMenuBean.MenuItem orgProductMenuItem = new SetterMenuBean.MenuItem();
            orgProductMenuItem.setClick("28");
            orgProductMenuItem.setDefRes(R.mipmap.icon_org_product);
            orgProductMenuItem.setTitle("我的产品");
            menuItemList.add(orgProductMenuItem);
            //我的教师
            SetterMenuBean.MenuItem orgTecherMenuItem = new SetterMenuBean.MenuItem();
            orgTecherMenuItem.setClick("22");
            orgTecherMenuItem.setDefRes(R.mipmap.icon_org_teacher);
            orgTecherMenuItem.setTitle("我的教师");
            menuItemList.add(orgTecherMenuItem);
            //我的学员
            SetterMenuBean.MenuItem orgStudentMenuItem = new SetterMenuBean.MenuItem();
            orgStudentMenuItem.setClick("23");
            orgStudentMenuItem.setDefRes(R.mipmap.icon_org_teacher);
            orgStudentMenuItem.setTitle("我的学员");
            menuItemList.add(orgStudentMenuItem);
        } else {
            //不是机构
            //我的订单
            SetterMenuBean.MenuItem orderMenuItem = new SetterMenuBean.MenuItem();
            // Code 24 maps to MyOrderActivity in onMenuItemListener.
            orderMenuItem.setClick("24");
            orderMenuItem.setDefRes(R.mipmap.icon_my_order);
            orderMenuItem.setTitle("我的订单");
            menuItemList.add(orderMenuItem);
            //普通用户和老师显示“我的课表”
            if (userInfoBean.getIdentity() == 1) {
                // 我的课表（普通用户）
                SetterMenuBean.MenuItem coursMenuItem = new SetterMenuBean.MenuItem();
                // Code 3 is handled by the if before the switch and opens the course list with
                // flag true.
                coursMenuItem.setClick("3");
                coursMenuItem.setDefRes(R.mipmap.icon_course);
                coursMenuItem.setTitle("我的课表");
                menuItemList.add(coursMenuItem);
            } else if (userInfoBean.getIdentity() == 2) {
                // 我的课表（老师）
                SetterMenuBean.MenuItem teacherCoursMenuItem = new SetterMenuBean.MenuItem();
                // Code 29 opens the same course list activity as code 3, but with flag false.
                teacherCoursMenuItem.setClick("29");
                teacherCoursMenuItem.setDefRes(R.mipmap.icon_course);
                teacherCoursMenuItem.setTitle("我的课表");
                menuItemList.add(teacherCoursMenuItem);
            }
            //我喜欢的
            SetterMenuBean.MenuItem collectionMenuItem = new SetterMenuBean.MenuItem();
            collectionMenuItem.setClick("25");
            collectionMenuItem.setDefRes(R.mipmap.icon_collection);
            collectionMenuItem.setTitle("我喜欢的");
            menuItemList.add(collectionMenuItem);
            //我的学校
            SetterMenuBean.MenuItem schoolMenuItem = new SetterMenuBean.MenuItem();
            schoolMenuItem.setClick("26");
            schoolMenuItem.setDefRes(R.mipmap.icon_school);
            schoolMenuItem.setTitle("我的学校");
            menuItemList.add(schoolMenuItem);
            //我的家庭
            SetterMenuBean.MenuItem familyMenuItem = new SetterMenuBean.MenuItem();
            familyMenuItem.setClick("27");
            familyMenuItem.setDefRes(R.mipmap.icon_family);
            familyMenuItem.setTitle("我的家庭");
            menuItemList.add(familyMenuItem);
        }
        // Appended after the identity-specific items, so invite is always the last cell.
        SetterMenuBean.MenuItem inviteMenuItem = new SetterMenuBean.MenuItem();
        inviteMenuItem.setClick("30");
        inviteMenuItem.setDefRes(R.mipmap.icon_my_share);
        inviteMenuItem.setTitle("邀请分享");
        menuItemList.add(inviteMenuItem);

        // All items go into one titled section, wrapped in a one-element list for the rendering
        // loop below.
        menuBean.setTitle("我的课程");
        menuBean.setMenuItemList(menuItemList);
        List<SetterMenuBean> menuBeanList = new ArrayList<>();
        menuBeanList.add(menuBean);
        // Needed because this method runs up to twice per initData and again on every resume;
        // without it each call would stack another copy of the section.
        my_menu_layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (SetterMenuBean menuBean1 : menuBeanList) {
            //菜单
            View menuView = inflater.inflate(R.layout.setter_menu_item_layout, null);
            //菜单标题
            TextView tv_title = (TextView) menuView.findViewById(R.id.tv_title);
            //菜单网格布局
            GridLayout menu_item_layout = (GridLayout) menuView.findViewById(R.id.menu_item_layout);
            // Sets the section heading from the bean title.
            tv_title.setText(menuBean1.getTitle());
            //网格菜单项布局
            for (SetterMenuBean.MenuItem menuItemBean : menuBean1.getMenuItemList()) {
                // Inflated without a parent, so the root's XML layout params are not applied; the
                // GridLayout.LayoutParams built below size the cell instead.
                View menuItemView = inflater.inflate(R.layout.setter_menu_layout, null);
                TextView iv_title = (TextView) menuItemView.findViewById(R.id.iv_title);
                ImageView iv_image = (ImageView) menuItemView.findViewById(R.id.iv_image);
                iv_title.setText(menuItemBean.getTitle());
                iv_image.setImageResource(menuItemBean.getDefRes());
                // The tag is what onMenuItemListener reads; an item whose click code is not
                // numeric would make parseInt throw there.
                menuItemView.setTag(menuItemBean.getClick());
                GridLayout.LayoutParams layParams = new GridLayout.LayoutParams();
                layParams.width = GridLayout.LayoutParams.WRAP_CONTENT;
                layParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
                // With GridLayout.UNDEFINED, each item takes the next free column. A weight of 1f
                // shares the row width evenly among the columns.
                layParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                menu_item_layout.addView(menuItemView, layParams);
                // Every item shares one listener, which dispatches on the tag rather than on the
                // view reference.
                menuItemView.setOnClickListener(onMenuItemListener);
            }
            // The section is added only after all of its items, so each call adds a single section
            // view.
            my_menu_layout.addView(menuView);
        }
        // With an empty portrait URL no load is started, so author_image keeps whatever image it
        // already shows.
        if (!TextUtils.isEmpty(userInfoBean.getPortrait())) {
            //头像弧度
            RoundedCorners roundedCorners = new RoundedCorners(100);
            RequestOptions options = new RequestOptions()
                    .transforms(new CenterCrop(), roundedCorners)
                    .placeholder(R.mipmap.icon_def_my_author_image)//加载成功之前占位图
                    .fallback(R.mipmap.icon_def_my_author_image)//url为空的时候,显示的图片
                    .error(R.mipmap.icon_def_my_author_image);//图片加载失败后，显示的图片
            // Binding to this fragment lets Glide cancel the load when the fragment is stopped or
            // destroyed.
            Glide.with(this)
                    .load(userInfoBean.getPortrait())
                    .apply(options)
                    .into(author_image);
        }
    }

    /**
     * 点击事件
     */
    View.OnClickListener onMenuItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every tag comes from setClick with a numeric string. For example, "25" parses to 25,
            // which selects MyLikeActivity below.
            int position = Integer.parseInt(v.getTag().toString());
            // Code 3 (ordinary user timetable) is checked before the switch; the switch has no
            // case for it.
            if (position == 3) {
                // 我的课表（普通用户）
                MyCourseListActivity.startMyCourseListActivity(mContext, true);
            } else {
                // Codes without a case fall through the switch and do nothing.
                switch (position) {
                    case 20://身份认证
                        startActivity(new Intent(getActivity(), AuthenticationActivity.class));
                        break;
                    case 21://我的订单
                        // Code 21 is produced only for identity 3.
                        MySellerOrderActivity.startSellerOrderListActivity(mContext);
                        break;
                    case 22://我的教师
                        MyTeacherActivity.startMyTeacherActivity(mContext);
                        break;
                    case 23://我的学员
                        MyStudentActivity.startMyStudentActivity(mContext);
                        break;
                    case 24://我的订单
                        // Code 24 is produced for every identity except 3.
                        startActivity(new Intent(getActivity(), MyOrderActivity.class));
                        break;
                    case 25://我喜欢的（收藏的视频）
                        MyLikeActivity.startMyLikeActivity(mContext);
                        break;
                    case 26://我的学校
                        MySchoolActivity.startMySchooleActivity(mContext);
                        break;
                    case 27://我的家庭
                        // Code 27 ("my family") opens InvitefriendActivity.
                        InvitefriendActivity.startInvitefriendActivity(mContext);
                        break;
                    case 28://我的产品
                        MyCourseGoodsActivity.startMyCourseGoodsActivity(mContext);
                        break;
                    case 29: //我的课表（老师）
                        MyCourseListActivity.startMyCourseListActivity(mContext, false);
                        break;
                    case 30: // 邀请分享
                        // The user info is read again at click time; if it is null, the invite
                        // screen does not open.
                        if (LoginUserInfoUtils.getUserInfo() != null) {
                            // getUserInfo is called a second time here; the null check above
                            // covers the first result only.
                            String codeX = LoginUserInfoUtils.getUserInfo().getCodeX();
                            InviteShareActivity.startInviteShareActivity(mContext, codeX);
                        }
                        break;
                }
            }
        }
    };


    /**
     * 获取个人用户信息
     */
    public void getUserProfile() {
        // A GET request with no parameters; HttpCallBack is given the context and
        // UserInfoBean.class for the response.
        MgRequest.get("/user/profile", null, new HttpCallBack<UserInfoBean>(mContext, UserInfoBean.class) {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                // A null response or one with isSuccess false is ignored, leaving the cached or
                // placeholder values on screen.
                if (userInfoBean != null && userInfoBean.isSuccess()) {
                    //保存用户信息
                    LoginUserInfoUtils.saveUserInfo(userInfoBean.getData());
                    //显示用户信息
                    initUserInfoView(userInfoBean.getData());
                }
            }

            @Override
            public void onFailure() {
                //获取数据失败
            }
        });
    }

    @Override
    public String getName() {
        // Returns a fixed name that does not change if the class is renamed.
        return "MyFragment";
    }

    @Override
    public void autoRefresh() {

    }


    @Override
    public void onResume() {
        // Calls initData every time the fragment resumes, so returning from LoginActivity or
        // SetterActivity refreshes both the login state and the profile.
        super.onResume();
        //加载数据
        initData();
        // Logged after initData has run, including its profile request.
        Log.i("test", "onResume");
    }


    public void setOnNewsClickListener(OnNewsClickListener onNewsClickListener) {
        // Replaces any listener given to newInstance; null turns news clicks into no-ops.
        this.onNewsClickListener = onNewsClickListener;
    }
}
