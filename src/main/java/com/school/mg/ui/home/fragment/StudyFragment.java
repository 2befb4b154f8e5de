/*
 * Shows the study home page: a training-time figure, a horizontal list of topics and a two-page
 * pager of offline courses and institutions. Control runs from onCreateView (binds views and
 * listeners) to onActivityCreated, whose autoRefresh fires the refresh listener and so initData.
 * initData builds the pager children once and then requests "/my-training". A good answer goes to
 * initHomePage and a rejected or failed one to the error layout. The shared fields fragmentList,
 * currPageIndex and isAutoRefresh tie the pager callbacks to each reload.
 */
package com.school.mg.ui.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.school.mg.R;
import com.school.mg.adapter.MyTrainListAdapter;
import com.school.mg.adapter.ViewPageAdapter;
import com.school.mg.bean.TrainBean;
import com.school.mg.fragment.BaseFragment;
import com.school.mg.fragment.TrainOfflineCourseListFragment;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.ui.my.user.MyWorkLogActivity;
import com.school.mg.ui.topic.TopicHomePageActivity;
import com.school.mg.ui.train.TrainInstitutionListFragment;
import com.school.mg.ui.train.TrainTopicListActivity;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习界面
 */
public class StudyFragment extends BaseFragment implements View.OnClickListener, MyTrainListAdapter.OnTrainItemClickLinster {

    /**
     * True until the first successful load; initHomePage then calls onShow on the current page
     * once and uses autoRefresh on every later load.
     */
    private boolean isAutoRefresh = true;
    /**
     * 当前选中的fragment
     */
    private int currPageIndex = 0;
    /**
     * Hidden together with the refresh layout whenever a load is rejected or fails, and shown
     * again only by a successful load.
     */
    private View page_content_layout = null;
    /**
     * 培训日志
     */
    private View train_log_btn = null;
    private TextView train_time_tv = null;
    /**
     * 更多班级
     */
    private View more_topic_list = null;

    private View train_list_layout = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    /**
     * 班级列表
     */
    private RecyclerView train_list = null;
    /**
     * 线下培训课列表
     */
    private RecyclerView offline_course_list = null;
    /**
     * 培训课和培训机构切换
     */
    private ViewPager view_pager = null;
    /**
     * 出错显示布局
     */
    private View error_layout = null;
    /**
     * 重新刷新数据
     */
    private View refresh_data_btn = null;

    /**
     * 培训机构和培训课程切换按钮
     */
    private View institution_btn = null;
    private View course_btn = null;

    /**
     * Set by onActivityCreated so the automatic first refresh runs only once for this fragment
     * instance, even if its view is created again.
     */
    private boolean isLoadData = false;

    /**
     * 创建fragment
     */
    public static StudyFragment newInstance(int index) {
        StudyFragment studyFragment = new StudyFragment();
        return studyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_home_page, container, false);
        initView(view);
        initListener();
        return view;
    }

    public void initView(View view) {
        page_content_layout = view.findViewById(R.id.page_content_layout);
        error_layout = view.findViewById(R.id.error_layout);
        refresh_data_btn = view.findViewById(R.id.refresh_data_btn);
        view_pager = (ViewPager) view.findViewById(R.id.view_pager);
        // Only two pages exist, so a limit of 5 keeps both child fragments alive when switching.
        view_pager.setOffscreenPageLimit(5);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        train_list_layout = view.findViewById(R.id.train_list_layout);
        train_list = (RecyclerView) view.findViewById(R.id.train_list);
        more_topic_list = view.findViewById(R.id.more_topic_list);
        offline_course_list = (RecyclerView) view.findViewById(R.id.offline_course_list);
        institution_btn = view.findViewById(R.id.institution_btn);
        course_btn = view.findViewById(R.id.course_btn);
        train_log_btn = view.findViewById(R.id.train_log_btn);
        train_time_tv = (TextView) view.findViewById(R.id.train_time_tv);

        // Topics scroll sideways; offline courses scroll vertically below.
        train_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        offline_course_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void initListener() {
        refresh_data_btn.setOnClickListener(this);
        train_log_btn.setOnClickListener(this);
        more_topic_list.setOnClickListener(this);
        course_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(0, true);
            }
        });
        institution_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(1, true);
            }
        });

        // Swiping passes false to switchPage so only the tab backgrounds change and the pager is
        // not moved again; the newly selected child is then told it is shown.
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currPageIndex = position;
                switchPage(position, false);
                // Relies on fragmentList already being built by initData, which sets it before it
                // sets the adapter that can raise this callback.
                fragmentList.get(position).onShow();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pull-to-refresh and every autoRefresh call on this layout end here, so each reload goes
        // through initData.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == train_log_btn) {
            // Without a stored token the log screen is replaced by the login screen.
            if (TextUtils.isEmpty(LoginUserInfoUtils.getToken())) {
                LoginActivity.startLoginActivity(getActivity());
            } else {
                MyWorkLogActivity.startMyWorkLogActivity(getActivity());
            }
        } else if (v == refresh_data_btn) {
            // Acts only when no refresh is running, so a tap during a load starts no second
            // request.
            if (smartRefreshLayout.getState() == RefreshState.None) {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                // A rejected answer turned refresh off; autoRefresh does nothing without it.
                smartRefreshLayout.setEnableRefresh(true);
                smartRefreshLayout.autoRefresh();
            }
        } else if (v == more_topic_list) {
            TrainTopicListActivity.startTrainTopicListActivity(getActivity());
        }
    }

    /**
     * 表示fragment的视图已经创建完成时，该方法会紧跟在 onCreateView()方法之后调用。
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check skips the load when onCreateView has not bound the views.
        if (!isLoadData && smartRefreshLayout != null) {
            Log.i("test", "onActivityCreated");
            isLoadData = true;
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * Filled once by initData in pager order: offline courses at index 0, institutions at index 1.
     * It stays null until the first refresh.
     */
    List<BaseFragment> fragmentList = null;

    public void initData() {
        // The pager and its children are created only on the first refresh; later refreshes only
        // request the data again.
        if (fragmentList == null) {
            TrainOfflineCourseListFragment trainOfflineCourseListFragment = TrainOfflineCourseListFragment.newInstance();
            TrainInstitutionListFragment trainInstitutionListFragment = TrainInstitutionListFragment.newInstance();
            fragmentList = new ArrayList<>();
            fragmentList.add(trainOfflineCourseListFragment);
            fragmentList.add(trainInstitutionListFragment);
            // The adapter uses the activity's fragment manager, not this fragment's child manager.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            view_pager.setAdapter(new ViewPageAdapter(fm, fragmentList));
            switchPage(0, true);
        }
        MgRequest.get("/my-training", null, new HttpCallBack<TrainBean>(getActivity(), TrainBean.class) {
            @Override
            public void onSuccess(TrainBean trainBean) {
                // A response that arrives but is marked unsuccessful also hides the content and
                // shows the error layout. It additionally turns pull-to-refresh off, so only the
                // retry button can reload.
                if (trainBean.isSuccess()) {
                    page_content_layout.setVisibility(View.VISIBLE);
                    error_layout.setVisibility(View.GONE);
                    initHomePage(trainBean.getData());
                } else {
                    page_content_layout.setVisibility(View.GONE);
                    smartRefreshLayout.setVisibility(View.GONE);
                    smartRefreshLayout.setEnableRefresh(false);
                    error_layout.setVisibility(View.VISIBLE);
                    ToastUtils.show(getContext(), trainBean.getMsg());
                }
                // finishRefresh runs on both branches so the refresh indicator always stops after
                // a response.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure() {
                // Unlike a rejected answer, a network failure leaves pull-to-refresh enabled.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
                page_content_layout.setVisibility(View.GONE);
                smartRefreshLayout.setVisibility(View.GONE);
                error_layout.setVisibility(View.VISIBLE);
                ToastUtils.show(getContext(), R.string.network_error);
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initHomePage(TrainBean.DataBean dataBean) {
        //计算学习多少时间
        if (dataBean.getTraining_durations() < 60) {
            train_time_tv.setText("1");
        } else {
            // Integer division rounds down: 150 gives "2" and 119 gives "1". Any value below 60,
            // including 0 or a negative value, takes the branch above and shows "1".
            int hour = dataBean.getTraining_durations() / 60;
            train_time_tv.setText(String.valueOf(hour));
        }

        //给数据重新赋值
        List<TrainBean.DataBean.TopicListBean> topicListBeans;
        //先使用自己的数据，如果没有返回推荐的数据
        if (dataBean.getMy_topic_list() != null && dataBean.getMy_topic_list().size() > 0) {
            topicListBeans = dataBean.getMy_topic_list();
        } else {
            topicListBeans = dataBean.getTopic_list();
        }
        // The adapter is created on the first load and later loads swap its data through
        // replaceAll.
        if (myTrainListAdapter == null) {
            myTrainListAdapter = new MyTrainListAdapter(getActivity(), topicListBeans, this);
            train_list.setAdapter(myTrainListAdapter);
        } else {
            myTrainListAdapter.replaceAll(topicListBeans);
        }
        Log.i("test", "重新刷新界面");
        // The first load delays onShow by 100 ms through the pager's message queue. Later loads
        // ask the selected child to refresh itself.
        if (isAutoRefresh) {
            isAutoRefresh = false;
            view_pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentList.get(currPageIndex).onShow();
                }
            }, 100);
        } else {
            fragmentList.get(currPageIndex).autoRefresh();
        }
    }

    /**
     * Index 0 highlights the course tab and 1 the institution tab; other values leave both
     * backgrounds unchanged. When isCheckPage is true the pager also moves to that page.
     */
    public void switchPage(int index, boolean isCheckPage) {
        if (index == 0) {
            course_btn.setBackgroundResource(R.drawable.tab_item_select_bg);
            institution_btn.setBackgroundResource(R.drawable.tab_item_unselect_bg);
        } else if (index == 1) {
            course_btn.setBackgroundResource(R.drawable.tab_item_unselect_bg);
            institution_btn.setBackgroundResource(R.drawable.tab_item_select_bg);
        }
        if (isCheckPage) {
            view_pager.setCurrentItem(index);
        }
    }

    /**
     * Null until the first successful load in initHomePage.
     */
    private MyTrainListAdapter myTrainListAdapter = null;

    /**
     * 获取名称
     */
    @Override
    public String getName() {
        return "StudyFragment";
    }

    /**
     * 展示
     */
    @Override
    public void onShow() {

    }

    /**
     * 自动刷新数据
     */
    @Override
    public void autoRefresh() {

    }

    /**
     * Opens the topic home page for the topic tapped in the horizontal list.
     */
    @Override
    public void onItemClickLinster(String topic_id) {
        TopicHomePageActivity.toTopicHomePage(getActivity(), topic_id);
    }
}
