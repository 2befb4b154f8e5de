/*
 * Robolectric tests of user home pages, follows and fans, and private chat. home() opens
 * UserHomePageActivity with a uid extra through the shared Screens. tabs() reads the tab strip
 * labels, and tab() taps one and returns that page's list. follows() reads the server's stored
 * follow list for a phone, so follow changes are checked against server state. Tests log in or
 * clear the user first, because the header buttons, the follow state and chat depend on who is
 * viewing. One test rewrites /user/home answers through AppRunner.proxy to add an unknown tab
 * kind, stopping the proxy in finally.
 */
package com.school.mg;

import static com.school.mg.Screens.item;
import static com.school.mg.Screens.list;
import static com.school.mg.Screens.next;
import static com.school.mg.Screens.playerUrl;
import static com.school.mg.Screens.started;
import static com.school.mg.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.mg.easeim.section.chat.activity.ChatActivity;
import com.mg.easeim.section.login.viewmodels.LoginFragmentViewModel;
import com.school.mg.ui.OfflineCourseDetailActivity;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.invitefriend.InvitefriendActivity;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.ui.my.friend.MyFriendActivity;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.LoginUserInfoUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mgapi.ApiServer;

/**
 * Issue 15: user home pages, follows and fans, and private chat.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {

    /**
     * A new instance per test method means each test has its own Screens.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        // Runs after every test, including failed ones.
        screens.close();
    }

    /** A home page as its callers open it (the user's external id under "uid"). */
    private UserHomePageActivity home(String uid) {
        // Only the uid extra is set, holding an external id such as u1003.
        return screens.open(UserHomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity.class).putExtra("uid", uid));
    }

    private static List<String> tabs(UserHomePageActivity page) {
        LinearLayout layout = page.findViewById(R.id.tab_list_layout);
        List<String> names = new ArrayList<>();
        // Everything from the first opening parenthesis is cut, so a label like X(12) compares as
        // X.
        for (int i = 0; i < layout.getChildCount(); i++) names.add(((TextView) layout.getChildAt(i)).getText().toString().replaceAll("\\(.*", ""));
        return names;
    }

    /** Taps the tab and gives back the shown page's list. */
    private static RecyclerView tab(UserHomePageActivity page, int index) {
        ((LinearLayout) page.findViewById(R.id.tab_list_layout)).getChildAt(index).performClick();
        AppRunner.idle();
        ViewPager pager = page.findViewById(R.id.view_pager);
        return list(pager, index);
    }

    private static JsonArray follows(String phone) {
        // Reads the stored user record from the server, not the app's copy.
        return AppRunner.server().user(phone).getAsJsonArray("follows");
    }

    @Test
    public void homePageShowsTheHeaderByIdentityAndOnlyItsTabs() {
        AppRunner.server();
        // Logged out, the header and tabs depend only on whose page it is.
        LoginUserInfoUtils.clearUserInfo();
        UserHomePageActivity org = home("u1003");
        assertEquals("阳光艺术培训中心", text(org, R.id.tv_user_name));
        assertEquals(View.VISIBLE, org.findViewById(R.id.org_address_layout).getVisibility());
        assertFalse(text(org, R.id.tv_org_address).isEmpty());
        // The institution page has four tabs, the teacher page three, and the user page four.
        assertEquals(List.of("作品", "课程", "教师", "学员"), tabs(org));

        UserHomePageActivity teacher = home("u1002");
        assertEquals(View.GONE, teacher.findViewById(R.id.org_address_layout).getVisibility());
        assertEquals(List.of("作品", "课程", "喜欢"), tabs(teacher));

        UserHomePageActivity user = home("u1001");
        assertEquals(List.of("作品", "喜欢", "训练记录", "成长足迹"), tabs(user));
        // The follow count on u1001's page must equal the size of the server's follows list for
        // that seeded user.
        assertEquals(String.valueOf(follows("13800000001").size()), text(user, R.id.tv_user_follow_count));
    }

    @Test
    public void institutionTabsOpenWorksCoursesAndPeople() {
        AppRunner.server();
        UserHomePageActivity org = home("u1003");
        // The institution's tabs in order: the works row plays, the course row opens the course
        // detail, the teacher row opens u1002, and the student row opens u1001.
        item(tab(org, 0), 0).performClick();
        assertEquals("/video?external_id=u1003&home_type=1", playerUrl(org));
        item(tab(org, 1), 0).performClick();
        started(org, OfflineCourseDetailActivity.class);
        item(tab(org, 2), 0).performClick();
        assertEquals("u1002", started(org, UserHomePageActivity.class).getStringExtra("uid"));
        item(tab(org, 3), 0).performClick();
        assertEquals("u1001", started(org, UserHomePageActivity.class).getStringExtra("uid"));
    }

    @Test
    public void userTabsShowLikesTrainingAndGrowth() {
        AppRunner.server();
        UserHomePageActivity user = home("u1001");
        item(tab(user, 1), 0).performClick();
        // Likes play with home_type 5, and the growth tab plays with home_type 1.
        assertEquals("/video?external_id=u1001&home_type=5", playerUrl(user));
        // The training tab lists three logs for this user.
        assertEquals(3, tab(user, 2).getAdapter().getItemCount());
        item(tab(user, 3), 1).performClick(); // row 0 is the day's title
        assertEquals("/video?external_id=u1001&home_type=1", playerUrl(user));
    }

    @Test
    public void followAndUnfollowFromThePage() {
        AppRunner.server();
        AppRunner.login("13800000004");
        UserHomePageActivity page = home("u1006");
        int fans = Integer.parseInt(text(page, R.id.tv_user_fans_count));
        boolean before = follows("13800000004").toString().contains("u1006"); // read, not assumed
        // Two passes: the first moves away from the starting state and the second returns to it,
        // so the server ends as found.
        for (boolean follow : new boolean[]{!before, before}) {
            page.findViewById(follow ? R.id.follow_user_btn : R.id.cancel_follow_user_btn).performClick();
            AppRunner.idle();
            assertEquals(follow, follows("13800000004").toString().contains("u1006"));
            assertEquals(View.VISIBLE, page.findViewById(follow ? R.id.cancel_follow_layout : R.id.follow_layout).getVisibility());
            // For example, with 4 fans and before false: pass one follows, giving 5; pass two
            // unfollows, and since follow equals before it gives 4. With before true the passes
            // give 3, then 4.
            int now = fans + (follow == before ? 0 : follow ? 1 : -1);
            // A new page is opened to read the fan count the server now reports, since the open
            // page's header is not reloaded.
            assertEquals(String.valueOf(now), text(home("u1006"), R.id.tv_user_fans_count));
        }
    }

    @Test
    public void followingTwiceOrUnfollowingAStrangerIsRefusedAndTheButtonsStay() {
        AppRunner.server();
        AppRunner.login("13800000001");
        UserHomePageActivity page = home("u1002");
        boolean following = follows("13800000001").toString().contains("u1002");
        // the hidden button, as a page gone stale would still send it
        page.findViewById(following ? R.id.follow_user_btn : R.id.cancel_follow_user_btn).performClick();
        AppRunner.idle();
        // The server refuses the request, and the toast text depends on which button was sent; the
        // follow list and the visible button must stay as they were.
        assertEquals(following ? "已经关注过了" : "还没有关注", ShadowToast.getTextOfLatestToast());
        assertEquals(following, follows("13800000001").toString().contains("u1002"));
        assertEquals(View.VISIBLE, page.findViewById(following ? R.id.cancel_follow_layout : R.id.follow_layout).getVisibility());
    }

    @Test
    public void privateMessageOpensTheChatWithTheirImAccountAfterLogin() {
        AppRunner.server();
        LoginUserInfoUtils.clearUserInfo();
        UserHomePageActivity page = home("u1002");
        // With no user logged in, the chat button leads to login, not chat.
        page.findViewById(R.id.send_msg_btn).performClick();
        started(page, LoginActivity.class);

        AppRunner.login("13800000001");
        // Also signs the IM client in as the viewer, which the chat button needs besides the app
        // login.
        new LoginFragmentViewModel(RuntimeEnvironment.getApplication()).login("mg_u1001", "im13800000001", false); // as login does
        page.findViewById(R.id.send_msg_btn).performClick();
        Intent chat = started(page, ChatActivity.class);
        // The conversation id is the other user's IM account, built from their uid with the same
        // prefix as the viewer's account.
        assertEquals("mg_u1002", chat.getStringExtra("conversationId"));
        ChatActivity screen = screens.open(chat);
        ((TextView) screen.findViewById(R.id.easeim_et_message)).setText("王老师您好");
        screen.findViewById(R.id.easeim_btn_send).performClick();
        ListView messages = screen.findViewById(R.id.easeim_message_list);
        // The last row of the message list is the sender prefix plus the text, and the stored
        // conversation's message at the same index holds the bare text.
        assertEquals("我: 王老师您好", messages.getAdapter().getItem(messages.getCount() - 1));
        assertEquals("王老师您好", EMClient.getInstance().chatManager().getConversation("mg_u1002", null, false)
                .getAllMessages().get(messages.getCount() - 1).getText());
    }

    @Test
    public void ownPageHidesFollowAndInvitesFamily() {
        AppRunner.server();
        AppRunner.login("13800000001");
        UserHomePageActivity mine = home("u1001");
        // On one's own page both follow layouts are hidden and the invite layout is shown.
        assertEquals(View.GONE, mine.findViewById(R.id.follow_layout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.cancel_follow_layout).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.invite_friends_layout).getVisibility());
        mine.findViewById(R.id.invite_friends_btn).performClick();
        started(mine, InvitefriendActivity.class);
    }

    @Test
    public void myFollowsAndFansFollowInlineAndOpenAPerson() {
        AppRunner.server();
        AppRunner.login("13800000002");
        MainActivity main = screens.tab(R.id.tab_my);
        main.findViewById(R.id.my_follow_btn).performClick();
        MyFriendActivity friends = screens.open(next(main));
        // The pager holds follows at index 0 and fans at index 1.
        RecyclerView following = list(friends.findViewById(R.id.order_view_page), 0);
        int count = follows("13800000002").size();
        assertEquals(count, following.getAdapter().getItemCount());
        // Every row on the follows page is someone followed, so the first tap unfollows: the count
        // drops by one and the button reads as a follow button. The second tap follows again and
        // restores the count.
        item(following, 0).findViewById(R.id.follow_btn).performClick();
        AppRunner.idle();
        assertEquals(count - 1, follows("13800000002").size());
        assertEquals("关注", text(item(following, 0), R.id.follow_btn));
        item(following, 0).findViewById(R.id.follow_btn).performClick();
        AppRunner.idle();
        assertEquals(count, follows("13800000002").size());

        // fans_btn switches the pager to the fans page, and idling lets it load.
        friends.findViewById(R.id.fans_btn).performClick();
        AppRunner.idle();
        RecyclerView fans = list(friends.findViewById(R.id.order_view_page), 1);
        assertTrue(AppRunner.visibleTexts(friends).contains("小明妈妈"));
        item(fans, 0).performClick();
        started(friends, UserHomePageActivity.class);
    }

    @Test
    public void aTabOfANewKindIsLeftOutAndTheOthersOpenTheirOwnPages() {
        HttpServer proxy = AppRunner.proxy((path, answer) -> {
            // Answers for every other path pass through unchanged.
            if (!path.startsWith("/user/home?")) return answer;
            JsonObject home = JsonParser.parseString(answer).getAsJsonObject();
            JsonArray tabs = home.getAsJsonObject("data").getAsJsonArray("home_type"), withNew = new JsonArray();
            for (int i = 0; i < tabs.size(); i++) {
                withNew.add(tabs.get(i));
                // A tab of key 8 is inserted after the first entry, so the user's four tabs become
                // five with the new one at index 1. The app must leave it out, keeping four labels
                // with likes still at index 1. JsonParser parses leniently, which accepts the
                // unquoted keys and single quotes.
                if (i == 0) withNew.add(JsonParser.parseString("{key:8,name:'直播',count:0}"));
            }
            home.getAsJsonObject("data").add("home_type", withNew);
            return home.toString();
        });
        try {
            UserHomePageActivity user = home("u1001");
            assertEquals(List.of("作品", "喜欢", "训练记录", "成长足迹"), tabs(user));
            item(tab(user, 1), 0).performClick();
            assertEquals("/video?external_id=u1001&home_type=5", playerUrl(user));
            item(tab(user, 3), 1).performClick();
            assertEquals("/video?external_id=u1001&home_type=1", playerUrl(user));
        } finally {
            // Stops the rewriting proxy and restores the normal server, even when an assertion
            // failed.
            proxy.stop(0);
            AppRunner.server();
        }
    }

    @Test
    public void growthTabAndFollowListsKeepTheirListWhenMadeAgain() {
        AppRunner.server();
        AppRunner.login("13800000002");
        // The page is recreated before any tab is tapped, and the growth tab must still play this
        // user's list.
        UserHomePageActivity user = screens.recreate(home("u1001"));
        item(tab(user, 3), 1).performClick();
        assertEquals("/video?external_id=u1001&home_type=1", playerUrl(user));

        MyFriendActivity friends = screens.recreate(screens.open(MyFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFriendActivity.class)));
        // After recreation the follows page must still hold one row per follow stored on the
        // server.
        assertEquals(follows("13800000002").size(), list(friends.findViewById(R.id.order_view_page), 0).getAdapter().getItemCount());
        friends.findViewById(R.id.fans_btn).performClick();
        AppRunner.idle();
        assertTrue(AppRunner.visibleTexts(friends).contains("小明妈妈"));
    }
}
