/*
 * Runs MainActivity under Robolectric and checks the Home tab's feed: its item count and view
 * types, paging and refresh through SmartRefreshLayout, and the Intent each kind of item starts.
 * start launches past the first-run screens and returns the HomeFragment. item forces a 1080 by
 * 1920 layout so view holders exist to click, and started searches the shadow's queue for an
 * Intent to a given class. start sets the controller and activity fields that the other helpers
 * use, so every test calls it first.
 */
package com.school.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.school.mg.bean.HomePageBean;
import com.school.mg.listplayer.MgListPlayerActivity;
import com.school.mg.ui.WebActivity;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.home.fragment.HomeFragment;
import com.school.mg.ui.invitefriend.InvitefriendRulesActivity;
import com.school.mg.ui.invitefriend.dialog.HomeInviteFriendDialogFragment;
import com.school.mg.ui.search.SearchActivity;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.IsUserAgreeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Home tab: the feed from /index/index, paged and refreshed, and where each of its items leads.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private HomeFragment start() {
        AppRunner.server();
        IsUserAgreeUtils.saveShowUserAgree();
        GuidePageUtils.saveShowGuide();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits long enough for the first page of the feed to arrive before the fragment is looked
        // up.
        AppRunner.idle(1500);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) return (HomeFragment) fragment;
        }
        throw new AssertionError("no Home tab");
    }

    @After
    public void tearDown() {
        // controller is null when a test failed before start built the activity.
        if (controller != null) controller.pause().stop().destroy();
    }

    private RecyclerView feed(HomeFragment home) {
        return home.getView().findViewById(R.id.list);
    }

    /** The view of the feed's item at position, laid out. */
    private View item(RecyclerView list, int position) {
        // No real window lays the list out, so it is scrolled, measured and laid out by hand;
        // without this, findViewHolderForAdapterPosition can return null and the dereference
        // throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int feedType(RecyclerView list, int position) {
        return list.getAdapter().getItemViewType(position);
    }

    private Intent started(Class<?> type) {
        Intent next;
        // Discards every queued Intent until it finds one for the given class; anything started
        // before that is lost to later calls.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    @Test
    public void feedShowsMenuBannersAndVideosPagesToTheEndAndRefreshes() {
        HomeFragment home = start();
        RecyclerView list = feed(home);
        SmartRefreshLayout refresh = home.getView().findViewById(R.id.refresh_layout);
        // the keyword menu first, then the banners and the video cards of page 1
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals(1, feedType(list, 0));
        assertEquals(2, feedType(list, 1));
        assertEquals(3, feedType(list, 3));
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        ViewPager menu = item(list, 0).findViewById(R.id.home_menu_list);
        assertEquals(2, menu.getAdapter().getCount());
        assertTrue(AppRunner.visibleTexts(activity).contains("少儿中国舞基本功示范"));
        // Loading page 2 adds two items, 13 becoming 15, with the menu still first and currPage
        // now 2.
        assertTrue(refresh.autoLoadMore());
        AppRunner.idle(1000);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(1, feedType(list, 0));
        assertEquals(2, home.currPage);
        // the last page was short: no more loading
        assertFalse(refresh.autoLoadMore());

        // The refresh reloads page 1 and replaces the list: the count goes back to 13 and currPage
        // to 1.
        refresh.autoRefresh();
        AppRunner.idle(1500);
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals(1, feedType(list, 0));
        assertEquals(1, home.currPage);
    }

    @Test
    public void menuKeywordOpensItsSearch() {
        RecyclerView list = feed(start());
        ViewPager menu = item(list, 0).findViewById(R.id.home_menu_list);
        GridView grid = menu.getChildAt(0).findViewById(R.id.home_menu_item);
        // Builds the first keyword cell from the grid's adapter instead of finding a laid-out
        // child; its click must still start the search with that cell's keyword.
        View first = grid.getAdapter().getView(0, null, grid);
        first.performClick();
        Intent search = started(SearchActivity.class);
        assertEquals("舞蹈", search.getStringExtra("keyword"));
    }

    @Test
    public void bannerWithWebLinkOpensWebOthersStay() {
        RecyclerView list = feed(start());
        item(list, 1).performClick();
        Intent web = started(WebActivity.class);
        assertNotNull(web);
        assertTrue(web.getStringExtra("url").endsWith("/page/banner/1"));
        // Clicking the item at position 2 must start no WebActivity; started returns null once the
        // queue is empty.
        item(list, 2).performClick();
        assertNull(started(WebActivity.class));
    }

    @Test
    public void videoCardOpensThePlayerOnItAndAuthorOpensTheirPage() {
        RecyclerView list = feed(start());
        View card = item(list, 3);
        card.performClick();
        // The player gets the clicked video's id, the list url, the page it came from, and that
        // page's videos as JSON, here 10 parsed back from jsonStr.
        Intent player = started(MgListPlayerActivity.class);
        assertEquals("1", player.getStringExtra("def_video_id"));
        assertEquals("/video", player.getStringExtra("url"));
        assertEquals(1, player.getIntExtra("curr_page", 0));
        HomePageBean[] videos = com.school.mg.utils.GsonUtils.fromJson(player.getStringExtra("jsonStr"), HomePageBean[].class);
        assertEquals(10, videos.length);

        // The author area inside the same card starts that author's user page instead of the
        // player.
        card.findViewById(R.id.user_name_layout).performClick();
        Intent user = started(UserHomePageActivity.class);
        assertEquals("u1002", user.getStringExtra("uid"));
    }

    @Test
    public void joinedFamilyPopupLeadsToChoosingTheRelation() {
        // Logged in before launch, so that after start the popup announcing the joined family is
        // attached to the activity.
        AppRunner.login("13800000004");
        start();
        HomeInviteFriendDialogFragment popup = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeInviteFriendDialogFragment) popup = (HomeInviteFriendDialogFragment) fragment;
        }
        assertNotNull(popup);
        // The collection of visible texts is searched through its string form, so the owner's name
        // may also appear inside a longer text.
        assertTrue(AppRunner.visibleTexts(popup.getView()).toString().contains("小明妈妈"));
        popup.getView().findViewById(R.id.confirm_btn).performClick();
        Intent rules = started(InvitefriendRulesActivity.class);
        assertEquals("FAM001", rules.getStringExtra("familyCode"));
    }
}
