/*
 * Shows one topic's home page: a header with the cover image, title, counts, description and a
 * join button, above a two-tab pager of hot and new video lists. onCreate reads the topic id, then
 * runs initView, initListener and initData in that order, because the listeners and data loading
 * use the views that initView looks up. initData builds the two pages once and fetches the topic
 * details, which fill the header and set is_subscribe. The join button reads that flag to pick a
 * join or unjoin request, and both tab clicks and swipes go through switchPage so the tab
 * backgrounds follow the shown page.
 */
package com.school.mg.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.adapter.MyOrderAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.TopicHomePageBean;
import com.school.mg.fragment.BaseFragment;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.Utils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.ArrayList;
import java.util.List;

public class TopicHomePageActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    /**
     * The "top_id" extra key must match the one onCreate reads back, so the two change together.
     */
    public static void toTopicHomePage(Context from, String topicId) {
        Intent itt = new Intent(from, TopicHomePageActivity.class);
        itt.putExtra("top_id", topicId);
        from.startActivity(itt);
    }

    private RelativeLayout cover_bg_layout = null;
    private View header_back = null;
    private ViewPager view_pager = null;
    private TextView hot_btn = null;
    private TextView new_btn = null;
    private TextView love_btn = null;
    private ImageView iv_topic_def_cover = null;
    private TextView tv_top_title = null;
    private TextView tv_top_player_count = null;
    private TextView tv_fans_count = null;
    private TextView tv_follow = null;
    private TextView tv_description = null;
    /**
     * Index 0 is the hot page and index 1 the new page, matching the p values in switchPage and
     * the pager positions; it stays null until initData first runs.
     */
    List<BaseFragment> fragmentList;
    private String topicId = null;
    /**
     * Holds the server's join state: initHomePageData sets it, and each successful join or unjoin
     * flips it. It starts false, so a tap before the details arrive sends a join request.
     */
    private Boolean is_subscribe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_home_page);
        topicId = getIntent().getStringExtra("top_id");
        mContext = this;
        initView();
        initListener();
        initData();
    }

    public void initView() {
        view_pager = findViewById(R.id.view_pager);
        header_back = findViewById(R.id.header_back);
        cover_bg_layout = findViewById(R.id.cover_bg_layout);
        hot_btn = findViewById(R.id.hot_btn);
        new_btn = findViewById(R.id.new_btn);
        iv_topic_def_cover = findViewById(R.id.iv_topic_def_cover);
        tv_top_title = findViewById(R.id.tv_top_title);
        tv_top_player_count = findViewById(R.id.tv_top_player_count);
        tv_fans_count = findViewById(R.id.tv_fans_count);
        tv_follow = findViewById(R.id.tv_follow);
        tv_description = findViewById(R.id.tv_description);

        // The cover area is three quarters of the window width, with the division done first; for
        // example, a width of 1080 gives 1080 / 4 = 270, then 270 * 3 = 810, and a width of 1083
        // also gives 810 because the remainder is dropped before multiplying.
        int width = DisplayUtil.getWindowsWidth(this);
        ViewGroup.LayoutParams lp = cover_bg_layout.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = width / 4 * 3;
        Log.i("test", "width:" + width + " " + lp.height);
        cover_bg_layout.setLayoutParams(lp);
    }

    public void initListener() {
        tv_follow.setOnClickListener(this);
        header_back.setOnClickListener(this);
        // Tab clicks pass true so switchPage also moves the pager; a swipe already has, so
        // onPageSelected passes false.
        hot_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPage(0, true);
            }
        });
        new_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPage(1, true);
            }
        });
        // Swipes and setCurrentItem calls both end up in onPageSelected, which restyles the tabs
        // and tells the newly shown fragment through onShow.
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // false: the pager is already on that page, so only the tab styling changes here.
                switchPage(position, false);
                //切换设置选中栏目的内容
                fragmentList.get(position).onShow();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initData() {

        // The guard builds the fragments and adapter only once per activity instance, while the
        // topic detail request below still runs on every call.
        if (fragmentList == null) {
            TopicHotVideoFragment frg_hot = TopicHotVideoFragment.newInstance(topicId);
            TopicNewVideoFragment frg_new = TopicNewVideoFragment.newInstance(topicId);
            fragmentList = new ArrayList<>();
            fragmentList.add(frg_hot);
            fragmentList.add(frg_new);

            FragmentManager fragmentManager = getSupportFragmentManager();
            // A limit of 3 is above the two pages, so both fragments stay attached and keep their
            // loaded lists when the user switches tabs.
            view_pager.setOffscreenPageLimit(3);

            MyOrderAdapter pageViewAdapter = new MyOrderAdapter(fragmentManager, fragmentList);
            view_pager.setAdapter(pageViewAdapter);
            // switchPage(0, true) styles the hot tab; the first page's onShow is posted 100 ms
            // later on the pager, so it runs after this setup instead of inside it.
            switchPage(0, true);
            view_pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //设置焦点在第一个上
                    fragmentList.get(0).onShow();
                }
            }, 100);
        }
        // Both callbacks cancel the dialog before anything else, so it closes whether the request
        // succeeds or fails.
        final LoadingDialog loadingDialog = LoadingDialog.showLoading(TopicHomePageActivity.this);
        MgRequest.get("/topic/" + topicId, null, new HttpCallBack<TopicHomePageBean>(mContext, TopicHomePageBean.class) {

            @Override
            public void onSuccess(TopicHomePageBean bean) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // isSuccess separates a server-side refusal, shown with the server's own message,
                // from a transport failure, which goes to onFailure and shows the network_error
                // string.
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

    @Override
    public void onClick(View view) {
        // One listener serves both views and tells them apart by comparing the clicked view with
        // the stored fields.
        if (view == tv_follow) {
            toFollow();
        } else if (view == header_back) {
            finish();
        }
    }

    /**
     * is_subscribe picks the request: unjoin when already joined, join otherwise. Both branches
     * handle the answer the same way. On success they show the message, flip the flag and restyle
     * the button; on a refusal or network failure the flag and the button stay as they were.
     */
    public void toFollow() {
        if (is_subscribe) {
            final LoadingDialog loadingDialog = LoadingDialog.showLoading(TopicHomePageActivity.this, "正在取消关注中");
            // 取消关注
            MgRequest.get("/topic/unjoin/" + topicId, null, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {

                @Override
                public void onSuccess(BaseBean bean) {
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    if (bean.isSuccess()) {
                        ToastUtils.show(mContext, bean.getMsg());
                        // Flipping instead of assigning relies on the flag still matching the
                        // request that was sent: an unjoin that started with true leaves false,
                        // and the else branch restyles the button as unjoined.
                        is_subscribe = !is_subscribe;
                        if (is_subscribe) {
                            tv_follow.setText("已参与");
                            tv_follow.setBackgroundResource(R.drawable.circle_gray_btn_bg);
                            tv_follow.setTextColor(getResources().getColor(R.color.tab_text_color));
                        } else {
                            tv_follow.setText("参与");
                            tv_follow.setBackgroundResource(R.drawable.circle_follow_btn_bg);
                            tv_follow.setTextColor(getResources().getColor(R.color.white));
                        }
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

        } else {
            final LoadingDialog loadingDialog = LoadingDialog.showLoading(TopicHomePageActivity.this, "正在关注中");
            // 关注
            MgRequest.get("/topic/join/" + topicId, null, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {

                @Override
                public void onSuccess(BaseBean bean) {
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    if (bean.isSuccess()) {
                        ToastUtils.show(mContext, bean.getMsg());
                        // After a successful join the flag goes from false to true, and the first
                        // branch switches the button to the gray joined style.
                        is_subscribe = !is_subscribe;
                        if (is_subscribe) {
                            tv_follow.setText("已参与");
                            tv_follow.setBackgroundResource(R.drawable.circle_gray_btn_bg);
                            tv_follow.setTextColor(getResources().getColor(R.color.tab_text_color));
                        } else {
                            tv_follow.setText("参与");
                            tv_follow.setBackgroundResource(R.drawable.circle_follow_btn_bg);
                            tv_follow.setTextColor(getResources().getColor(R.color.white));
                        }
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
    }

    /**
     * Fills the header from the topic details. Glide shows the default topic background while
     * loading, when the image is null and when loading fails. The counts go through
     * Utils.formatNumber, and is_subscribe is overwritten from the server before the button is
     * styled to match.
     */
    public void initHomePageData(TopicHomePageBean.DataBean data) {
        view_pager.setPadding(0, 0, 0, 0);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.icon_topic_def_bg)
                .fallback(R.mipmap.icon_topic_def_bg)
                .error(R.mipmap.icon_topic_def_bg);
        Glide.with(this).load(data.getImage()).apply(requestOptions).into(iv_topic_def_cover);
        tv_top_title.setText(data.getName());
        tv_top_player_count.setText(Utils.formatNumber(data.getVideo_total()));
        tv_fans_count.setText(Utils.formatNumber(data.getFans_total()));
        tv_description.setText(data.getDescription());
        this.is_subscribe = data.isIs_subscribe();
        if (is_subscribe) {
            tv_follow.setText("已参与");
            tv_follow.setBackgroundResource(R.drawable.circle_gray_btn_bg);
            tv_follow.setTextColor(getResources().getColor(R.color.tab_text_color));
        } else {
            tv_follow.setText("参与");
            tv_follow.setBackgroundResource(R.drawable.circle_follow_btn_bg);
            tv_follow.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * p 0 and 1 swap the selected and unselected tab backgrounds, and any other value leaves them
     * unchanged. itemClick decides whether the pager is moved too, which only click handlers and
     * initData ask for.
     */
    public void switchPage(int p, boolean itemClick) {
        if (p == 0) {
            hot_btn.setBackgroundResource(R.drawable.tab_item_select_bg);
            new_btn.setBackgroundResource(R.drawable.tab_item_unselect_bg);
        } else if (p == 1) {
            hot_btn.setBackgroundResource(R.drawable.tab_item_unselect_bg);
            new_btn.setBackgroundResource(R.drawable.tab_item_select_bg);
        }
        if (itemClick) {
            view_pager.setCurrentItem(p);
        }
    }
}
