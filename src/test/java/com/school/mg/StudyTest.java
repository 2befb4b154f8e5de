/*
 * Robolectric tests of the Study tab and the Me tab's learning screens (training log, timetable,
 * schools, works, likes, topic pages). Each test logs in as a seeded phone number or clears the
 * user, opens a screen through the shared Screens helper, taps rows or buttons, and asserts on the
 * intent that was started, the visible texts, or the server's state read back with Screens.api or
 * AppRunner. Several taps are made twice so the server is left as the test found it. Tests that
 * route traffic through AppRunner.proxy stop it in a finally block and call AppRunner.server()
 * again, so later tests get normal answers.
 */
package com.school.mg;

import static com.school.mg.Screens.api;
import static com.school.mg.Screens.item;
import static com.school.mg.Screens.list;
import static com.school.mg.Screens.menu;
import static com.school.mg.Screens.next;
import static com.school.mg.Screens.playerUrl;
import static com.school.mg.Screens.started;
import static com.school.mg.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.school.mg.adapter.MyTrainListAdapter;
import com.school.mg.bean.TrainBean;
import com.school.mg.ui.OfflineCourseDetailActivity;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.home.fragment.StudyFragment;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.ui.my.user.MyCourseListActivity;
import com.school.mg.ui.my.user.MyLikeActivity;
import com.school.mg.ui.my.user.MySchoolActivity;
import com.school.mg.ui.my.user.MyTrainLogActivity;
import com.school.mg.ui.my.user.MyWorkLogActivity;
import com.school.mg.ui.my.user.MyWorksActivity;
import com.school.mg.ui.topic.TopicHomePageActivity;
import com.school.mg.ui.train.TrainInstitutionListFragment;
import com.school.mg.ui.train.TrainTopicListActivity;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.IsUserAgreeUtils;
import com.school.mg.utils.LoginUserInfoUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Issue 13: the Study tab, topics and the learning records (growth, training log, timetable,
 * schools, works and likes).
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    /**
     * JUnit builds a new instance of the test class for every test method, so each test gets its
     * own Screens.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        // Runs after every test, including failed ones.
        screens.close();
    }

    /**
     * A null phone clears the stored user, so the tab loads logged out; otherwise the user is
     * logged in before the tab opens, because what the tab loads depends on who is logged in at
     * that moment.
     */
    private MainActivity studyTab(String phone) {
        AppRunner.server();
        if (phone == null) LoginUserInfoUtils.clearUserInfo();
        else AppRunner.login(phone);
        return screens.tab(R.id.tab_study);
    }

    /**
     * Unlike studyTab, this always logs in; it has no logged-out case.
     */
    private MainActivity meTab(String phone) {
        AppRunner.server();
        AppRunner.login(phone);
        return screens.tab(R.id.tab_my);
    }

    /** The topic as the logged-in user sees it at the replacement: joined or not. */
    private static boolean joined(String topicId) {
        // Reads is_subscribe from the server's topic endpoint, so the join checks compare against
        // stored state and not only the button label.
        return api("/topic/" + topicId).getAsJsonObject("data").get("is_subscribe").getAsBoolean();
    }

    @Test
    public void studyTabShowsMyTrainingAndOpensEachDetail() {
        MainActivity main = studyTab("13800000001");
        List<String> texts = AppRunner.visibleTexts(main);
        // 14400 s of training logs: 240 minutes, shown as 4 hours
        assertEquals("4", text(main, R.id.train_time_tv));
        assertTrue(texts.toString(), texts.contains("舞蹈小达人") && texts.contains("少儿中国舞启蒙班"));

        // The first row of the training list opens the topic home page with that topic's id under
        // top_id.
        item(list(main.findViewById(R.id.train_list), 0), 0).performClick();
        assertEquals("1", started(main, TopicHomePageActivity.class).getStringExtra("top_id"));

        // The pager holds the courses page at index 0 and the institutions page at index 1;
        // institution_btn switches to the second page before its first row is tapped.
        View pager = main.findViewById(R.id.view_pager);
        item(list(pager, 0), 0).performClick();
        assertEquals("1", started(main, OfflineCourseDetailActivity.class).getStringExtra("courseId"));

        main.findViewById(R.id.institution_btn).performClick();
        // Idling lets the institutions page load before its texts are read.
        AppRunner.idle();
        assertTrue(AppRunner.visibleTexts(main).contains("阳光艺术培训中心"));
        item(list(pager, 1), 0).performClick();
        assertEquals("u1003", started(main, UserHomePageActivity.class).getStringExtra("uid"));
    }

    @Test
    public void loggedOutStudyTabShowsRecommendedClassesAndAsksLoginForGrowth() {
        MainActivity main = studyTab(null);
        assertEquals("1", text(main, R.id.train_time_tv));
        assertEquals(5, list(main.findViewById(R.id.train_list), 0).getAdapter().getItemCount());
        // no bought course yet: the first page is empty, which the courses tab shows as its error view
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_pager).findViewById(R.id.error_view_layout).getVisibility());
        // Without a logged-in user, the growth button starts LoginActivity instead of the growth
        // record.
        main.findViewById(R.id.train_log_btn).performClick();
        started(main, LoginActivity.class);
    }

    @Test
    public void myClassesJoinAndLeaveInline() {
        MainActivity main = studyTab("13800000001");
        main.findViewById(R.id.more_topic_list).performClick();
        TrainTopicListActivity classes = screens.open(next(main));
        RecyclerView rv = classes.findViewById(R.id.list);
        // The expected count and the first id come from the same endpoint the screen uses, so the
        // test does not depend on how many topics the seed holds.
        JsonObject mine = api("/my-training/my-topics").getAsJsonObject("data");
        int total = mine.get("total").getAsInt();
        String first = mine.getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        // Only the first page of ten is shown: a total of 14 gives 10 rows, and a total of 3 gives
        // 3. The first row's count field must still equal the overall total.
        assertEquals(Math.min(total, 10), rv.getAdapter().getItemCount());
        assertEquals(String.valueOf(total), text(item(rv, 0), R.id.tv_topic_count));
        assertEquals("已参与", text(item(rv, 0), R.id.tv_follow_btn));

        // The first tap leaves the topic and the second joins it again. After each tap, idling
        // lets the request finish, and then both the server and the row label must agree. The
        // second tap restores the seed state.
        item(rv, 0).findViewById(R.id.tv_follow_btn).performClick();
        AppRunner.idle();
        assertFalse(joined(first));
        assertEquals("参与", text(item(rv, 0), R.id.tv_follow_btn));
        item(rv, 0).findViewById(R.id.tv_follow_btn).performClick();
        AppRunner.idle();
        assertTrue(joined(first));
        assertEquals("已参与", text(item(rv, 0), R.id.tv_follow_btn));

        item(rv, 0).performClick();
        assertEquals(first, started(classes, TopicHomePageActivity.class).getStringExtra("top_id"));
    }

    /** The topic page's hottest and newest tabs each play their own list of topic 3. */
    private static void playsHottestAndNewest(TopicHomePageActivity topic) {
        // The topic page's pager holds hottest at index 0 and newest at index 1; new_btn switches
        // to the second page, and idling lets its list load before its first row is tapped.
        View pager = topic.findViewById(R.id.view_pager);
        item(list(pager, 0), 0).performClick();
        // playerUrl gives the list URL handed to the player, so each tab must pass its own sort
        // value.
        assertEquals("/video/topic/3?sort=hottest", playerUrl(topic));
        topic.findViewById(R.id.new_btn).performClick();
        AppRunner.idle();
        item(list(pager, 1), 0).performClick();
        assertEquals("/video/topic/3?sort=newest", playerUrl(topic));
    }

    @Test
    public void topicPageJoinsAndPlaysItsHottestAndNewestVideos() {
        AppRunner.server();
        AppRunner.login("13800000006");
        TopicHomePageActivity topic = screens.open(TopicHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicHomePageActivity.class).putExtra("top_id", "3"));
        assertTrue(AppRunner.visibleTexts(topic).contains("小小画家"));
        // The starting join state is read from the server, not assumed, so the test holds whether
        // topic 3 starts joined or not; the second tap puts it back.
        boolean before = joined("3");
        assertEquals(before ? "已参与" : "参与", text(topic, R.id.tv_follow));
        topic.findViewById(R.id.tv_follow).performClick();
        AppRunner.idle();
        assertEquals(!before, joined("3"));
        assertEquals(before ? "参与" : "已参与", text(topic, R.id.tv_follow));
        topic.findViewById(R.id.tv_follow).performClick();
        AppRunner.idle();
        assertEquals(before, joined("3"));

        playsHottestAndNewest(topic);
    }

    @Test
    public void growthRecordFromTheStudyTabPlaysMyVideos() {
        MainActivity main = studyTab("13800000001");
        main.findViewById(R.id.train_log_btn).performClick();
        MyWorkLogActivity growth = screens.open(next(main));
        List<String> texts = AppRunner.visibleTexts(growth);
        assertTrue(texts.toString(), texts.contains("成长记录") && texts.contains("宝贝第一次登台跳舞"));
        item(list(growth, 0), 1).performClick(); // row 0 is the day's title
        assertEquals("/user/video?home_type=1", playerUrl(growth));
    }

    @Test
    public void trainingLogShowsMyLogsAndEndsPagingOnAShortPage() {
        MainActivity main = meTab("13800000001");
        // The static starter is called with the main activity, and next(main) picks up the intent
        // it started.
        MyTrainLogActivity.toMyTrainLogActivity(main);
        MyTrainLogActivity log = screens.open(next(main));
        assertEquals(3, list(log, 0).getAdapter().getItemCount());
        assertTrue(AppRunner.visibleTexts(log).contains("少儿中国舞启蒙班"));
        // Three logs make a page shorter than a full one, which ends paging, so the layout does
        // not start another load and autoLoadMore() answers false.
        assertFalse(((SmartRefreshLayout) log.findViewById(R.id.refresh_layout)).autoLoadMore());
    }

    @Test
    public void timetableShowsTheChosenDaysClassesAsStudentOrTeacher() {
        MyCourseListActivity student = screens.open(menu(meTab("13800000001"), "我的课表"));
        RecyclerView days = student.findViewById(R.id.course_calendar_list);
        RecyclerView classes = student.findViewById(R.id.listview);
        // The expected class follows the device's real weekday: dance is true on Monday,
        // Wednesday, Friday and Sunday and picks which of the two seeded class titles must appear
        // and which must not.
        Calendar day = Calendar.getInstance();
        for (int offset = 0; offset < 2; offset++) {
            if (offset == 1) {
                // Row 16 of the day strip is taken as tomorrow, so the expected weekday is moved
                // forward one day to match before the checks run again.
                item(days, 16).performClick();
                AppRunner.idle();
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            int dow = day.get(Calendar.DAY_OF_WEEK);
            boolean dance = dow == Calendar.MONDAY || dow == Calendar.WEDNESDAY || dow == Calendar.FRIDAY || dow == Calendar.SUNDAY;
            assertEquals(2, classes.getAdapter().getItemCount()); // the count row and one class
            List<String> texts = AppRunner.visibleTexts(student);
            assertTrue(texts.toString(), texts.contains(dance ? "少儿中国舞启蒙班" : "少儿素描基础课") && texts.contains("王老师"));
            assertFalse(texts.toString(), texts.contains(dance ? "少儿素描基础课" : "少儿中国舞启蒙班"));
        }

        MyCourseListActivity teacher = screens.open(menu(meTab("13800000002"), "我的课表"));
        assertFalse(AppRunner.visibleTexts(teacher).contains("王老师")); // a student sees the teacher, the teacher not

        assertEquals(2, ((RecyclerView) teacher.findViewById(R.id.listview)).getAdapter().getItemCount());
        AppRunner.login("13800000006"); // teaches on Saturdays only
        // Opened with isUser false, the timetable lists the classes this user teaches. Its error
        // layout is gone only when today is Saturday, the one day this user has a class.
        MyCourseListActivity other = screens.open(MyCourseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCourseListActivity.class).putExtra("isUser", false));
        // Uses the device clock, so the expectation adapts to the day the test runs.
        boolean saturday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
        assertEquals(saturday ? View.GONE : View.VISIBLE, other.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void mySchoolsOpenTheInstitutionsPage() {
        MySchoolActivity schools = screens.open(menu(meTab("13800000001"), "我的学校"));
        assertTrue(AppRunner.visibleTexts(schools).contains("阳光艺术培训中心"));
        // The first school row opens that institution's home page with its external id under uid.
        item(list(schools, 0), 0).performClick();
        assertEquals("u1003", started(schools, UserHomePageActivity.class).getStringExtra("uid"));
    }

    @Test
    public void myWorksAndMyLikesPlayTheirListAndOpenTheAuthor() {
        MainActivity main = meTab("13800000001");
        main.findViewById(R.id.my_work_btn).performClick();
        MyWorksActivity works = screens.open(next(main));
        assertTrue(AppRunner.visibleTexts(works).containsAll(Arrays.asList("我的作品", "宝贝第一次登台跳舞", "周末在家画的小猫咪")));
        item(list(works, 0), 0).performClick();
        assertEquals("/user/video?home_type=1", playerUrl(works));

        // menu(main, title) opens the Me tab entry with that title, reusing the main activity
        // opened above.
        MyLikeActivity likes = screens.open(menu(main, "我喜欢的"));
        assertTrue(AppRunner.visibleTexts(likes).contains("我的喜欢"));
        RecyclerView liked = list(likes, 0);
        item(liked, 0).performClick();
        // Likes play their list with home_type 5, while works used home_type 1.
        assertEquals("/user/video?home_type=5", playerUrl(likes));
        // Tapping the name area of a liked row opens the author's home page instead of the player.
        item(liked, 0).findViewById(R.id.user_name_layout).performClick();
        started(likes, UserHomePageActivity.class);
    }

    @Test
    public void aRejectedStudyTabLoadsAgainFromTheRetryButton() {
        AppRunner.server();
        LoginUserInfoUtils.clearUserInfo();
        // The lambda ignores both the path and the real answer, so every request gets the same
        // error body with code 50000.
        HttpServer failing = AppRunner.proxy((path, answer) -> "{\"code\":50000,\"msg\":\"服务器错误\"}");
        try {
            // Consent and guide are saved as already seen, so MainActivity opens straight to its
            // tabs with neither one in the way.
            IsUserAgreeUtils.saveShowUserAgree();
            GuidePageUtils.saveShowGuide();
            MainActivity main = screens.open(MainActivity.class, new Intent());
            main.findViewById(R.id.tab_study).performClick();
            AppRunner.idle(1000);
            View study = null;
            // StudyFragment is found by type among the manager's fragments; if none were added,
            // study stays null and the next assertion throws.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof StudyFragment) study = f.getView();
            }
            assertEquals(View.VISIBLE, study.findViewById(R.id.error_layout).getVisibility());
            // The failing proxy is stopped and the normal server restored before the retry, so the
            // reload triggered by refresh_data_btn gets real data; the finally block repeats both
            // steps in case an assertion fails first.
            failing.stop(0);
            AppRunner.server();
            study.findViewById(R.id.refresh_data_btn).performClick();
            AppRunner.idle(1500);
            assertEquals(View.VISIBLE, study.findViewById(R.id.page_content_layout).getVisibility());
            assertEquals(5, list(study.findViewById(R.id.train_list), 0).getAdapter().getItemCount());
        } finally {
            failing.stop(0);
            AppRunner.server();
        }
    }

    @Test
    public void trainListGivenItsOwnListAgainKeepsItsRows() {
        // The list starts with one topic, and a second is added after the adapter is built. Handed
        // back the very list it was built with, replaceAll must end with 2 rows and leave the list
        // at 2 entries, neither emptying it nor doubling it.
        List<TrainBean.DataBean.TopicListBean> topics = new ArrayList<>(Arrays.asList(new TrainBean.DataBean.TopicListBean()));
        MyTrainListAdapter adapter = new MyTrainListAdapter(Robolectric.buildActivity(Activity.class).setup().get(), topics, null);
        topics.add(new TrainBean.DataBean.TopicListBean());
        adapter.replaceAll(topics);
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, topics.size());
    }

    @Test
    public void aStudyPageNotYetShownIgnoresARefresh() {
        // The fragment is never attached, so autoRefresh() runs before any view exists; the call
        // must return quietly and the view stays null.
        TrainInstitutionListFragment page = TrainInstitutionListFragment.newInstance();
        page.autoRefresh();
        assertNull(page.getView());
    }

    @Test
    public void topicPageAndGrowthRecordKeepTheirListsWhenMadeAgain() {
        AppRunner.server();
        AppRunner.login("13800000001");
        // The topic page is recreated right after opening, and its tabs must still play their own
        // lists.
        TopicHomePageActivity topic = screens.recreate(screens.open(TopicHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicHomePageActivity.class).putExtra("top_id", "3")));
        playsHottestAndNewest(topic);

        MyWorkLogActivity growth = screens.recreate(screens.open(MyWorkLogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWorkLogActivity.class)));
        // After recreation the growth record holds exactly one fragment: the restored one, with no
        // second copy added on top.
        assertEquals(1, growth.getSupportFragmentManager().getFragments().size());
    }
}
