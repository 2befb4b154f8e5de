/*
 * Shows one offline course's detail page. onCreate reads the "courseId" extra, binds the views and
 * listeners, then fetches the course with a GET request. On success the content layout appears and
 * initCourseDetailData fills the image pager and its dots, the text fields, the WebView and the
 * organisation card, keeping the bean in dataBean for later clicks. On failure the error layout
 * appears, and its refresh button repeats the fetch. A Handler advances the image pager every 3000
 * ms while there is more than one image, until onDestroy stops it; the remaining click paths
 * handle follow, order, phone call and share.
 */
package com.school.mg.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.svideo.common.utils.PermissionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.adapter.OfflineCourseImageAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.OfflineCourseDetailBean;
import com.school.mg.ui.order.OrderActivity;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineCourseDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both in the "/course/" request path and in the share path.
     */
    private String courseId = null;
    private Context mContext = null;
    private View page_content_layout = null;
    private ViewPager vp_course_image = null;
    private WebView webView = null;
    private View header_back = null, pay_btn = null;
    private RelativeLayout course_image_list_layout = null;
    private LinearLayout viewpager_indicator_layout = null;
    private TextView tv_course_title = null, tv_course_subtitle = null, tv_course_study_num = null, tv_cuorse_subject_name = null, tv_org_name = null, tv_org_qualifications = null, tv_org_address = null,
            tv_goods_price = null, tv_follow = null;
    private ImageView iv_org_image = null;
    private View org_mobile_btn = null, org_follow_btn = null, share_btn = null, org_layout = null;
    private View error_layout = null, refresh_data_btn = null;
    /**
     * Stays null until the first successful detail response; the phone, follow, organisation and
     * order click paths read it.
     */
    private OfflineCourseDetailBean.DataBean dataBean = null;
    /**
     * Set only in onDestroy; the auto-scroll handler checks it before scheduling the next tick.
     */
    private boolean isCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_course_detail);
        // A missing extra leaves this null, and string concatenation then turns the request path
        // into "/course/null".
        courseId = getIntent().getStringExtra("courseId");
        mContext = this;
        // initView must run first because initListener attaches listeners to the views it finds,
        // and the request callbacks change those same views.
        initView();
        initListener();
        getCourseDetail(courseId);
    }

    /**
     * Puts the id under the same "courseId" key that onCreate reads back.
     */
    public static void startOfflineCourseDetail(Context mContext, String courseId) {
        Intent intent = new Intent(mContext, OfflineCourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        mContext.startActivity(intent);
    }

    public void initView() {
        header_back = findViewById(R.id.header_back);
        pay_btn = findViewById(R.id.pay_btn);
        page_content_layout = findViewById(R.id.page_content_layout);
        // The content stays hidden until a detail request succeeds, so the empty layout is never
        // shown.
        page_content_layout.setVisibility(View.GONE);
        vp_course_image = (ViewPager) findViewById(R.id.vp_course_image);
        viewpager_indicator_layout = (LinearLayout) findViewById(R.id.viewpager_indicator_layout);
        webView = (WebView) findViewById(R.id.webView);
        course_image_list_layout = (RelativeLayout) findViewById(R.id.course_image_list_layout);
        tv_course_title = (TextView) findViewById(R.id.tv_course_title);
        tv_course_subtitle = (TextView) findViewById(R.id.tv_course_subtitle);
        tv_course_study_num = (TextView) findViewById(R.id.tv_course_study_num);
        tv_cuorse_subject_name = (TextView) findViewById(R.id.tv_cuorse_subject_name);
        iv_org_image = (ImageView) findViewById(R.id.iv_org_image);
        tv_org_name = (TextView) findViewById(R.id.tv_org_name);
        tv_org_qualifications = (TextView) findViewById(R.id.tv_org_qualifications);
        tv_org_address = (TextView) findViewById(R.id.tv_org_address);
        org_mobile_btn = findViewById(R.id.org_mobile_btn);
        org_follow_btn = findViewById(R.id.org_follow_btn);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        share_btn = findViewById(R.id.share_btn);
        // The image area's height is set to the same number as the window width, so the image area
        // is square.
        int width = DisplayUtil.getWindowsWidth(this);
        ViewGroup.LayoutParams params = course_image_list_layout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = width;
        course_image_list_layout.setLayoutParams(params);
        org_layout = findViewById(R.id.org_layout);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);
    }

    public void initListener() {
        refresh_data_btn.setOnClickListener(this);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        //设置支持javascript脚本
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        //设置为false时屏蔽掉缩放，不过仍然可以滚动
        webSettings.setSupportZoom(false);
        //设置不显示缩放按钮
        webSettings.setBuiltInZoomControls(false);
        //实现网页的非跳转方法
        webView.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                view.loadUrl(url);
                // Returning true after loadUrl tells the WebView that navigation was handled, so
                // the link opens in this view.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        header_back.setOnClickListener(this);
        pay_btn.setOnClickListener(this);
        org_mobile_btn.setOnClickListener(this);
        org_follow_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        org_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Paying needs a non-empty login token; without one, the user is sent to log in instead of
        // to the order.
        if (v == pay_btn) {
            String token = LoginUserInfoUtils.getToken();
            if (!TextUtils.isEmpty(token)) {
                toOrder();
            } else {
                toLogin();
            }
        } else if (v == header_back) {
            finish();
        } else if (v == org_mobile_btn) {
            tel_phone(dataBean.getOrg_info().getPhone());
        } else if (v == org_follow_btn) {
            // Follow runs only while not subscribed, so taps after a successful follow do nothing.
            if (!dataBean.isSubscribe()) {
                toFollow(dataBean.getOrg_info().getExternal_id());
            }
        } else if (v == share_btn) { //分享
            toShare(courseId);
        } else if (v == org_layout) {
            UserHomePageActivity.startUserHomePageActivity(mContext, dataBean.getOrg_info().getExternal_id());
        } else if (v == refresh_data_btn) {
            // Both layouts are hidden while reloading; the request callback then shows either the
            // content or the error layout again.
            page_content_layout.setVisibility(View.GONE);
            error_layout.setVisibility(View.GONE);
            getCourseDetail(courseId);
        }
    }

    /**
     * Posts the organisation's external_id to "/users/subscribe" under a loading dialog. The
     * dialog is cancelled on both paths, and the server message is toasted whether or not the
     * follow succeeded. Only a successful result marks dataBean as subscribed.
     */
    public void toFollow(String external_id) {
        final LoadingDialog loadingDialog = LoadingDialog.showLoading(this, "正在关注中");
        Map<String, String> map = new HashMap<>();
        map.put("external_id", external_id);
        MgRequest.post("/users/subscribe", map, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean data) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext, data.getMsg());
                if (data.isSuccess()) {
                    dataBean.setSubscribe(true);
                    if (dataBean.isSubscribe()) {
                        // Updates the label from the flag that was just set, in the same way
                        // initCourseDetailData does.
                        tv_follow.setText("已关注");
                    } else {
                        tv_follow.setText("关注");
                    }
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

    /**
     * Loads the course under a loading dialog. A response whose isSuccess is false counts as a
     * server-side refusal and shows its message. onFailure covers network errors and shows the
     * generic network_error string. Both show the error layout with its refresh button.
     */
    public void getCourseDetail(String courseId) {
        final LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        MgRequest.get("/course/" + courseId, null, new HttpCallBack<OfflineCourseDetailBean>(mContext, OfflineCourseDetailBean.class) {
            @Override
            public void onSuccess(OfflineCourseDetailBean data) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (data.isSuccess()) {
                    page_content_layout.setVisibility(View.VISIBLE);
                    error_layout.setVisibility(View.GONE);
                    initCourseDetailData(data.getData());
                } else {
                    page_content_layout.setVisibility(View.GONE);
                    error_layout.setVisibility(View.VISIBLE);
                    ToastUtils.show(mContext, data.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                page_content_layout.setVisibility(View.GONE);
                error_layout.setVisibility(View.VISIBLE);
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }

    /**
     * Stores the bean for later click handlers, then fills the page. The image pager, its dots and
     * auto-scroll are set up only when the image list is non-null and non-empty.
     */
    public void initCourseDetailData(final OfflineCourseDetailBean.DataBean dataBean) {
        this.dataBean = dataBean;
        if (dataBean.getImage_url() != null && dataBean.getImage_url().size() > 0) {
            // The ViewPager keeps up to 10 pages on each side of the current one alive, so swiping
            // back does not rebuild image pages.
            vp_course_image.setOffscreenPageLimit(10);
            vp_course_image.setAdapter(new OfflineCourseImageAdapter(mContext, dataBean.getImage_url()));
            //设置指示器
            final List<ImageView> icon_indicator = new ArrayList<>();
            // Clearing the old dots first stops a reload through the refresh button from adding a
            // second row of dots.
            viewpager_indicator_layout.removeAllViews();
            // Adds one unselected dot per image, each with a 2 dp margin on both sides, so
            // neighbouring dots sit 4 dp apart.
            for (int i = 0; i < dataBean.getImage_url().size(); i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(R.mipmap.icon_unselect_viewpager_indicator);
                icon_indicator.add(imageView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DisplayUtil.dp2px(mContext, 2);
                params.rightMargin = DisplayUtil.dp2px(mContext, 2);
                viewpager_indicator_layout.addView(imageView, params);
            }
            // The pager starts at item 0, so the first dot starts selected; the size check above
            // ensures at least one exists.
            icon_indicator.get(0).setImageResource(R.mipmap.icon_select_viewpager_indicator);
            vp_course_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Repaints every dot so that only the selected one is highlighted; with 3
                    // images and position 2, dots 0 and 1 are unselected and dot 2 is selected.
                    for (int i = 0; i < icon_indicator.size(); i++) {
                        if (i == position) {
                            icon_indicator.get(i).setImageResource(R.mipmap.icon_select_viewpager_indicator);
                        } else {
                            icon_indicator.get(i).setImageResource(R.mipmap.icon_unselect_viewpager_indicator);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Auto-scroll starts only when there is more than one image.
            if (dataBean.getImage_url().size() > 1) {
                toScrollViewPage(); //滚动图片
            }
        }
        tv_course_title.setText(dataBean.getName());
        tv_course_subtitle.setText(dataBean.getGoods_subtitle());
        tv_course_study_num.setText(String.valueOf(dataBean.getSale_num()));
        // The subject shows as "parent - child".
        tv_cuorse_subject_name.setText(dataBean.getSubject_parent() + " - " + dataBean.getSubject_child());
        webView.loadUrl(dataBean.getDetail_url());
        // Glide centre-crops the portrait, then rounds its corners by 5 dp. The default author
        // icon shows while loading, when the URL is null (fallback) and when loading fails.
        RoundedCorners roundedCorners = new RoundedCorners(DisplayUtil.dp2px(mContext, 5));
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.mipmap.icon_def_my_author_image)
                .fallback(R.mipmap.icon_def_my_author_image)
                .error(R.mipmap.icon_def_my_author_image);
        Glide.with(this).load(dataBean.getOrg_info().getPortrait()).apply(options).into(iv_org_image);
        tv_org_name.setText(dataBean.getOrg_info().getOrgName());
        tv_org_qualifications.setText(dataBean.getOrg_info().getType_name());
        tv_org_address.setText(dataBean.getOrg_info().getAddress());
        // The price is shown with a "￥" prefix.
        tv_goods_price.setText("￥" + dataBean.getShop_price());
        if (dataBean.isSubscribe()) {
            tv_follow.setText("已关注");
        } else {
            tv_follow.setText("关注");
        }
    }

    private void toScrollViewPage() {
        // Only the first tick is scheduled here, 3000 ms away; each tick then schedules the next
        // one itself.
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Handles message code 1 by moving the image pager one page forward, wrapping to the first
     * page after the last.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example: with 3 pages and current item 2, index becomes 3, which is greater
                    // than 2, so it wraps to 0.
                    int index = vp_course_image.getCurrentItem() + 1;
                    if (index > vp_course_image.getAdapter().getCount() - 1) {
                        index = 0;
                    }
                    vp_course_image.setCurrentItem(index);
                    // The next tick is scheduled only while the activity is not cancelled,
                    // finishing or destroyed; otherwise the loop ends after a log line.
                    if (!isCancel && !isFinishing() && !isDestroyed()) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(1, 3000);
                        }
                    } else {
                        Log.i("test", "结束循环");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeMessages drops any pending tick, and isCancel stops a later tick from scheduling
        // another.
        handler.removeMessages(1);
        isCancel = true;
    }

    /**
     * Ordering needs the loaded bean, a non-empty organisation id and stored user info. A user
     * whose external id matches the organisation's gets a toast instead of an order. Otherwise
     * OrderActivity starts with the goods id as a string and "1".
     */
    public void toOrder() {
        if (dataBean != null) {
            String external_id = dataBean.getOrg_info().getExternal_id();
            if (!TextUtils.isEmpty(external_id)) {
                if (LoginUserInfoUtils.getUserInfo() == null) {
                    // Without stored user info, this returns without any message.
                    return;
                }
                if (!external_id.equals(LoginUserInfoUtils.getUserInfo().getExternalId())) {
                    OrderActivity.startOrderActivity(mContext, String.valueOf(dataBean.getId()), "1");
                } else {
                    ToastUtils.showCenter(mContext, "不能购买机构自己发布的商品");
                }
            }
        }
    }

    //拨打电话
    private static String[] permission = new String[]{Manifest.permission.CALL_PHONE};

    /**
     * Places a direct call to the given number with a "tel:" URI. From Android M onward the
     * CALL_PHONE runtime permission is checked first, and if it is missing it is requested instead
     * of calling. Below M the call starts at once.
     */
    public void tel_phone(String mobile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.checkPermissionsGroup(this, permission)) {
                // Any exception from startActivity, such as no app being able to handle the call,
                // is printed rather than crashing the page.
                try {
                    Intent intent = new Intent("android.intent.action.CALL");
                    intent.setData(Uri.parse("tel:" + mobile));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PermissionUtils.requestPermissions(this, permission, 1);
            }
        } else {
            Intent intent = new Intent("android.intent.action.CALL");
            intent.setData(Uri.parse("tel:" + mobile));
            startActivity(intent);
        }
    }

    //分享
    public void toShare(String goods_id) {
        // Passes the share path for this goods id with type 2 to the two-argument toShare.
        toShare("/share/goods/" + goods_id, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. A single denied result marks the request as not granted,
        // while an empty result array leaves isGranted true.
        if (requestCode == 1) {
            boolean isGranted = true;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            // On grant nothing else runs here, so the next tap on the phone button passes the
            // check and dials.
            if (isGranted) {

            } else {
                //显示申请权限对话框
                showPermissionDialog(R.string.call_phone_msg);
                return;
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must press a button. The
     * positive button opens this app's system settings page in a new task, kept out of history and
     * recents. The negative button only closes the dialog.
     */
    private void showPermissionDialog(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.alivc_record_request_permission_positive_btn_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.alivc_recorder_record_dialog_not_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
