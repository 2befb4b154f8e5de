/*
 * Robolectric tests of the notices screen, reached the way a user reaches it. MainActivity is
 * built, the Me tab and its news button are clicked, the intent for SystemNoticeActivity is taken
 * from the activities it started, and that intent then builds the notices screen. Every
 * ActivityController made here is kept so teardown can pause, stop and destroy it. titles() and
 * tap() read only the list's laid-out children, which is why the class asks for a tall screen.
 * Tests cover newest-first order, marking notices read with one change posted on the bus, and the
 * activity and extras each notice row starts.
 */
package com.school.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.mg.easeim.common.livedatas.LiveDataBus;
import com.school.mg.ui.OfflineCourseDetailActivity;
import com.school.mg.ui.WebActivity;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.my.order.OrderDetailActivity;
import com.school.mg.ui.my.user.MyCourseListActivity;
import com.school.mg.ui.notice.SystemNoticeActivity;
import com.school.mg.ui.topic.TopicHomePageActivity;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.IsUserAgreeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices: from the Me tab's news button, read and marked read, and each notice's target. The
 * screen is tall enough for a page of notices to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SystemNoticeTest {

    /**
     * Holds every controller built during a test, in build order, for teardown.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, taking each activity through the rest of its
        // lifecycle.
        for (ActivityController<? extends Activity> controller : controllers) controller.pause().stop().destroy();
    }

    /**
     * Launcher → Me tab → news button, logged in as the seed's family user: the intent it starts.
     */
    private Intent newsIntent() {
        return newsIntent("13800000001");
    }

    /**
     * Login comes first so the Me tab opens for this user; consent and guide are saved as seen so
     * neither covers the tabs when MainActivity is built.
     */
    private Intent newsIntent(String phone) {
        AppRunner.login(phone);
        IsUserAgreeUtils.saveShowUserAgree();
        GuidePageUtils.saveShowGuide();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(main);
        AppRunner.idle();
        main.get().findViewById(R.id.tab_my).performClick();
        main.get().findViewById(R.id.news_btn).performClick();
        Intent next;
        // Drains started intents in order, skipping any others the clicks started, and returns the
        // first one aimed at SystemNoticeActivity; if none is found it throws.
        while ((next = shadowOf(main.get()).getNextStartedActivity()) != null) {
            if (SystemNoticeActivity.class.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError("the news button opened no notices");
    }

    private SystemNoticeActivity open(Intent intent) {
        ActivityController<SystemNoticeActivity> controller = Robolectric.buildActivity(SystemNoticeActivity.class, intent).setup();
        controllers.add(controller);
        // Idling lets the notices load and the rows lay out before callers read them.
        AppRunner.idle(1000);
        return controller.get();
    }

    private List<String> titles(SystemNoticeActivity activity) {
        RecyclerView list = activity.findViewById(R.id.listview);
        List<String> titles = new ArrayList<>();
        // Only children currently laid out are read, so a row outside the screen would not be
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Taps the row with this title and answers the screen it starts (null for none).
     */
    private Intent tap(SystemNoticeActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (((android.widget.TextView) row.findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                while (shadowOf(activity).getNextStartedActivity() != null) ;
                row.performClick();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no notice " + title);
    }

    @Test
    public void newsButtonShowsSystemNoticesNewestFirstAndMarksThemRead() {
        AppRunner.server();
        // The true flag asks the IM client to create the conversation if it does not exist; its id
        // joins the prefix with MainActivity.NEWS_NOTICE_TYPE.
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation("system_" + MainActivity.NEWS_NOTICE_TYPE, EMConversation.EMConversationType.Chat, true);
        // An unread local message is appended, so it must show as the newest notice and the unread
        // count must drop to 0 once the screen opens.
        conversation.appendMessage(new EMMessage("admin", conversation.conversationId(), "新的关注", true));
        List<Object> told = new ArrayList<>();
        Observer<Object> observer = told::add;
        // observeForever needs no lifecycle owner; told is cleared right after, because
        // registering can deliver a value the bus already holds.
        LiveDataBus.get().with("notify_change").observeForever(observer);
        told.clear();

        Intent intent = newsIntent();
        assertEquals(MainActivity.NEWS_NOTICE_TYPE, intent.getStringExtra("notice_type"));
        SystemNoticeActivity activity = open(intent);

        List<String> titles = titles(activity);
        assertEquals("新的关注", titles.get(0));
        // The class reminder must sit directly before the new course notice, one position apart.
        assertEquals(titles.indexOf("上课提醒") + 1, titles.indexOf("新课上线"));
        assertEquals("欢迎来到新星营", titles.get(titles.size() - 1));
        assertTrue(titles.size() >= 6);
        assertEquals(0, conversation.getUnreadMsgCount());
        // Opening the screen must post exactly one notify_change.
        assertEquals(1, told.size());
        LiveDataBus.get().with("notify_change").removeObserver(observer);
    }

    @Test
    public void paymentNoticeOpensTheOrdersDetail() {
        // A freshly registered user keeps the notice list to this user's own order; placeOrder
        // returns the order number that the notice must carry.
        CourseOrderTest.loginNew("13900001301");
        String orderNo = CourseOrderTest.placeOrder("2", null);
        // Marking the order paid on the server is what produces the payment notice tapped below.
        assertTrue(AppRunner.server().markOrderPaid(orderNo));
        SystemNoticeActivity activity = open(newsIntent("13900001301"));
        Intent detail = tap(activity, "支付成功");
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderNo, detail.getStringExtra("order_no"));

        // The intent taken from the notice row is used as is to build the order detail screen, and
        // its controller is kept for teardown.
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup();
        controllers.add(controller);
        AppRunner.idle(1000);
        assertTrue(AppRunner.visibleTexts(controller.get()).contains(orderNo));
    }

    @Test
    public void eachEventTypeOpensItsTarget() {
        SystemNoticeActivity activity = open(newsIntent());
        // The welcome notice starts nothing, so tap returns null.
        assertNull(tap(activity, "欢迎来到新星营"));
        Intent web = tap(activity, "暑期艺术营开始报名");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/page/banner/1"));
        Intent timetable = tap(activity, "上课提醒");
        assertEquals(MyCourseListActivity.class.getName(), timetable.getComponent().getClassName());
        // The default passed here is false, so true proves the notice set isUser explicitly.
        assertTrue(timetable.getBooleanExtra("isUser", false));
        Intent topic = tap(activity, "热门话题推荐");
        assertEquals(TopicHomePageActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("1", topic.getStringExtra("top_id"));
        Intent user = tap(activity, "新的关注");
        assertEquals(UserHomePageActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("u1003", user.getStringExtra("uid"));
        Intent course = tap(activity, "新课上线");
        assertEquals(OfflineCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("courseId"));
    }
}
