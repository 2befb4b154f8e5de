/*
 * Creates the three tab fragments once, adds them all to main_content and switches between them
 * with show and hide, so each keeps its state. onCreate runs the start-up chain: the consent
 * dialog if consent isn't saved yet, then showGuide. showGuide posts 5001 at once when the guide
 * has been seen, or else shows the guide pager and posts 5001 when the pager's finish callback
 * runs. The publish button sends a logged-out user to login and offers a logged-in one the record
 * or album choice. The fragments report back through the family and news callbacks.
 */
package com.school.mg.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.svideo.editor.VideoEditActivity;
import com.school.mg.R;
import com.school.mg.adapter.GuidePageImageAdapter;
import com.school.mg.baseActivity.BaseMainActivity;
import com.school.mg.config.Config;
import com.school.mg.dialog.ChoiceVideoDialog;
import com.school.mg.fragment.BaseFragment;
import com.school.mg.ui.WebActivity;
import com.school.mg.ui.aliyun.upload.PublishActivity;
import com.school.mg.ui.home.fragment.HomeFragment;
import com.school.mg.ui.home.fragment.MyFragment;
import com.school.mg.ui.home.fragment.OnFamilyListener;
import com.school.mg.ui.home.fragment.StudyFragment;
import com.school.mg.ui.home.listener.OnNewsClickListener;
import com.school.mg.ui.notice.SystemNoticeActivity;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.IsUserAgreeUtils;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.event.FirstEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The launcher: the Home, Study and Me tabs and the publish control. On the first start of a
 * version it asks for consent to the agreement and policy, then shows the guide pages; after that
 * FirstEvent 5001 starts the coupon popup and the version check of BaseMainActivity.
 */
public class MainActivity extends BaseMainActivity implements OnFamilyListener, OnNewsClickListener, View.OnClickListener, ChoiceVideoDialog.IChoiceVideoListener {

    /**
     * The notice type the Me tab's news button opens.
     */
    public static final String NEWS_NOTICE_TYPE = "1";

    /**
     * fragments and tabs are matched by index (0 Home, 1 Study, 2 Me); switchTab and onClick both
     * rely on that order.
     */
    private BaseFragment[] fragments = null;
    private TextView[] tabs = null;
    private View publish_btn = null;
    private ViewPager guide_view_pager = null;
    private String familyCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_study), findViewById(R.id.tab_my)};
        publish_btn = findViewById(R.id.publish_btn);
        guide_view_pager = findViewById(R.id.guide_view_pager);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        publish_btn.setOnClickListener(this);

        // HomeFragment and MyFragment get this activity, which lets them call the family and news
        // callbacks below.
        fragments = new BaseFragment[]{HomeFragment.newInstance(this), StudyFragment.newInstance(1), MyFragment.newInstance(this)};
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (BaseFragment fragment : fragments) {
            transaction.add(R.id.main_content, fragment);
        }
        // commitNow adds the fragments at once, so switchTab can hide and show them right after.
        transaction.commitNow();
        // Starts on Home: Study and Me are hidden, and Home gets onShow.
        switchTab(0);

        // Consent comes first; the guide and the 5001 event only follow once it is given or was
        // already saved.
        if (!IsUserAgreeUtils.isShowUserAgree()) {
            showUserAgree();
        } else {
            showGuide();
        }
    }

    public void switchTab(int index) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            tabs[i].setSelected(i == index);
            // Each tab is both marked selected and recoloured, so the colour follows the
            // selection.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.select_check_color : R.color.unselect_check_color));
        }
        transaction.commitNow();
        // onShow is called after commitNow, so the fragment is already visible when it reacts.
        fragments[index].onShow();
    }

    /**
     * Declining closes the app; agreeing is saved for this version.
     */
    public void showUserAgree() {
        View view = getLayoutInflater().inflate(R.layout.dialog_user_agree, null);
        view.findViewById(R.id.user_agreement_btn).setOnClickListener(v -> WebActivity.startWeb(mContext, Config.USER_AGREEMENT_URL));
        view.findViewById(R.id.user_privacy_policy_btn).setOnClickListener(v -> WebActivity.startWeb(mContext, Config.USER_PRIVACY_POLICY));
        // setCancelable(false) means back or a touch outside can't skip the choice; only the two
        // buttons close the dialog.
        new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    IsUserAgreeUtils.saveShowUserAgree();
                    showGuide();
                })
                .setNegativeButton("不同意", (dialog, which) -> finish())
                .show();
    }

    public void showGuide() {
        // True means the guide was seen before, so the coupon and version chain starts straight
        // away.
        if (GuidePageUtils.isShowGuide()) {
            EventBus.getDefault().post(new FirstEvent(5001, "coupon"));
            return;
        }
        guide_view_pager.setVisibility(View.VISIBLE);
        // The adapter calls this when the guide is done; the flag is saved first, so a later start
        // skips the guide.
        guide_view_pager.setAdapter(new GuidePageImageAdapter(this, new int[]{R.mipmap.guide_page_1, R.mipmap.guide_page_2}, () -> {
            GuidePageUtils.saveShowGuide();
            guide_view_pager.setVisibility(View.GONE);
            EventBus.getDefault().post(new FirstEvent(5001, "coupon"));
        }));
    }

    @Override
    public void onClick(View v) {
        if (v == publish_btn) {
            // Publishing needs a logged-in user.
            if (TextUtils.isEmpty(LoginUserInfoUtils.getToken())) {
                toLogin();
            } else {
                new ChoiceVideoDialog(this, this).show();
            }
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            // A click on the tab already showing still runs switchTab, so that fragment gets
            // onShow again.
            if (v == tabs[i]) switchTab(i);
        }
    }

    /**
     * Both choices open the recorder/album/editor, which hands the edited video to PublishActivity.
     */
    @Override
    public void toRecordVideo() {
        VideoEditActivity.startRecordVideo(this, PublishActivity.class);
    }

    @Override
    public void toLocalVideo() {
        VideoEditActivity.startLocalVideo(this, PublishActivity.class);
    }

    @Override
    public void onFamilyListener(String data) {
        Log.i("test", "familyCode:" + data);
        // Stores the code that a fragment reports through OnFamilyListener.
        familyCode = data;
    }

    @Override
    public void onNewsClickListener() {
        SystemNoticeActivity.startSystemNoticeActivity(this, NEWS_NOTICE_TYPE);
    }
}
