/*
 * Exercises `SearchActivity` under Robolectric. Each test opens the screen with or without a
 * keyword extra, types and submits keywords, then checks the landing list, the works, teacher and
 * institution result pages, the Intents their rows start, toasts and the saved keyword history.
 * Controllers are kept and torn down after each test. Rows are laid out in a tall, fixed frame
 * before they are clicked. The expected counts and ids assume the data reached through
 * `AppRunner.server`.
 */
package com.school.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.listplayer.MgListPlayerActivity;
import com.school.mg.ui.OfflineCourseDetailActivity;
import com.school.mg.ui.search.SearchActivity;
import com.school.mg.ui.search.fragment.SearchInstitutionFragment;
import com.school.mg.ui.search.fragment.SearchTeacherFragment;
import com.school.mg.ui.search.fragment.SearchWorksFragment;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.SearchKeywordUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Search: the landing page (history and recommended courses) and the keyword's videos, teachers and
 * institutions, each leading on.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Every screen this test opened, so `tearDown` can end each one.
     */
    private final List<ActivityController<SearchActivity>> controllers = new ArrayList<>();

    /** As the Home tab opens it: the plain Intent of its search button, or startSearch of a menu keyword. */
    private SearchActivity open(String keyword) {
        // Started before the activity is built, so requests made while it is created have
        // somewhere to go.
        AppRunner.server();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Without the extra the screen starts on its landing page; with it, it goes straight to
        // results, as `menuKeywordGoesStraightToResultsAndAnEmptyResultSaysSo` checks.
        if (keyword != null) intent.putExtra("keyword", keyword);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        controllers.add(controller);
        // Lets the screen's first requests finish before its lists are read.
        AppRunner.idle(1500);
        return controller.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<SearchActivity> controller : controllers) controller.pause().stop().destroy();
    }

    private void search(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.search_et)).setText(keyword);
        // The keyword is set first, so the button reads the new text.
        activity.findViewById(R.id.search_btn).performClick();
        AppRunner.idle(1500);
    }

    private <T extends Fragment> T page(SearchActivity activity, Class<T> type) {
        // Searches only top-level fragments and returns null when the page of that type is not
        // attached yet, which `list` then turns into a `NullPointerException`.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    private RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.list);
    }

    private View row(RecyclerView list, int position) {
        // The same tall layout as `Screens.item`, so rows near the top get bound holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent started(Activity activity, Class<?> type) {
        Intent next;
        // Drains started Intents until one targets `type`, discarding those for other screens;
        // they are lost to later calls, and null comes back when none matches.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    @Test
    public void landingShowsHistoryAndCoursesWhichLeadOn() {
        // Two searches from separate screens fill the history before a third screen opens on its
        // landing page.
        search(open(null), "钢琴");
        search(open(null), "舞蹈");
        SearchActivity activity = open(null);
        RecyclerView list = list(activity.getSupportFragmentManager().findFragmentByTag("search"));
        // the header (history) and the four courses on sale
        assertEquals(5, list.getAdapter().getItemCount());
        ViewGroup history = row(list, 0).findViewById(R.id.history_search_list);
        // History is shown in the order searched, oldest first.
        assertEquals(Arrays.asList("钢琴", "舞蹈"), AppRunner.visibleTexts(history));

        // Row 1 is the first course, just after the history header.
        row(list, 1).performClick();
        assertEquals("1", started(activity, OfflineCourseDetailActivity.class).getStringExtra("courseId"));

        // a history chip searches again
        history.getChildAt(0).performClick();
        AppRunner.idle(1500);
        assertEquals(3, list(page(activity, SearchWorksFragment.class)).getAdapter().getItemCount());
    }

    @Test
    public void keywordFindsVideosTeachersAndInstitutions() {
        SearchActivity activity = open(null);
        search(activity, "舞蹈");
        // Submitting saves the keyword to history.
        assertEquals(Arrays.asList("舞蹈"), SearchKeywordUtils.getKeywordList());
        RecyclerView works = list(page(activity, SearchWorksFragment.class));
        assertEquals(7, works.getAdapter().getItemCount());
        row(works, 0).performClick();
        Intent player = started(activity, MgListPlayerActivity.class);
        // The url carries the keyword percent-encoded as UTF-8, so the player pages through the
        // same query.
        assertEquals("/video?keyword=%E8%88%9E%E8%B9%88", player.getStringExtra("url"));
        // The player starts on the video of the row that was tapped.
        assertEquals("1", player.getStringExtra("def_video_id"));

        // Each results tab attaches its own fragment, so the lookup follows the click and idle.
        activity.findViewById(R.id.teacher_btn).performClick();
        AppRunner.idle(1500);
        RecyclerView teachers = list(page(activity, SearchTeacherFragment.class));
        assertEquals(1, teachers.getAdapter().getItemCount());
        row(teachers, 0).performClick();
        assertEquals("u1002", started(activity, UserHomePageActivity.class).getStringExtra("uid"));

        activity.findViewById(R.id.institution_btn).performClick();
        AppRunner.idle(1500);
        RecyclerView orgs = list(page(activity, SearchInstitutionFragment.class));
        assertEquals(1, orgs.getAdapter().getItemCount());
        row(orgs, 0).performClick();
        assertEquals("u1005", started(activity, UserHomePageActivity.class).getStringExtra("uid"));
    }

    @Test
    public void menuKeywordGoesStraightToResultsAndAnEmptyResultSaysSo() {
        SearchActivity activity = open("钢琴");
        // With a keyword extra the landing fragment is never added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("search"));
        assertEquals(3, list(page(activity, SearchWorksFragment.class)).getAdapter().getItemCount());
        activity.findViewById(R.id.institution_btn).performClick();
        AppRunner.idle(1500);
        // An empty institution result shows this empty-state text instead of rows.
        assertTrue(AppRunner.visibleTexts(activity).contains("没有符合条件的数据"));
    }

    @Test
    public void keywordWithHashSearchesForThatKeyword() {
        SearchActivity activity = open(null);
        // The hash mark must be encoded in the query, or everything after it is cut off as a
        // fragment.
        search(activity, "#舞蹈小达人");
        // no video holds "#舞蹈小达人" (the topic is named without it); an unencoded '#' sent an empty keyword
        assertEquals(0, list(page(activity, SearchWorksFragment.class)).getAdapter().getItemCount());
        assertTrue(AppRunner.visibleTexts(activity).contains("没有符合条件的数据"));
    }

    @Test
    public void emptyOrLongKeywordIsRefused() {
        SearchActivity activity = open(null);
        search(activity, "");
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        // Eleven characters, one over the limit that the toast names.
        search(activity, "一二三四五六七八九十一");
        assertEquals("请输入10位以下关键词", ShadowToast.getTextOfLatestToast());
        // Refused keywords leave the history unset, so it reads null rather than empty.
        assertNull(SearchKeywordUtils.getKeywordList());
        // The landing page stays after both refusals.
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("search") == null);
    }

    @Test
    public void historyKeepsTenWithoutRepeatsOldestDroppedFirst() {
        AppRunner.server();
        // The eleventh key pushes out `k1`, leaving `k2` to `k11`.
        for (int i = 1; i <= 11; i++) SearchKeywordUtils.setKeyword("k" + i);
        // Re-adding `k5` must leave ten entries, with `k2` still first and `k11` last.
        SearchKeywordUtils.setKeyword("k5");
        List<String> history = SearchKeywordUtils.getKeywordList();
        assertEquals(10, history.size());
        assertEquals("k2", history.get(0));
        assertEquals("k11", history.get(9));
    }
}
