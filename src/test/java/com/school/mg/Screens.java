/*
 * Drives Robolectric screens for UI tests. `open` brings an activity up through `setup`, records
 * its controller and idles so queued work settles, and `close` later walks every recorded
 * controller back down. `recreate` finds a recorded screen, rebuilds it from saved state and pulls
 * each refreshable fragment page. The static helpers search view trees for text, shown
 * RecyclerViews and rows, read started Intents off the activity's shadow, and send a tokened GET
 * to `Config.ROOT_RUL`. Only activities opened through one instance can be recreated by it, and
 * `close` must be called when the test ends.
 */
package com.school.mg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.school.mg.config.Config;
import com.school.mg.listplayer.MgListPlayerActivity;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.IsUserAgreeUtils;
import com.school.mg.utils.LoginUserInfoUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * For the tests of issues 13 and 15: screens opened as their callers open them (and torn down
 * after), the shell's tabs, list rows, started intents and the replacement's state.
 */
final class Screens {

    /**
     * Every controller opened through this instance, in opening order; `close` tears down exactly
     * these, and `recreate` finds only activities held here.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    void close() {
        // Walks each recorded screen back down through pause, stop and destroy, the reverse of the
        // lifecycle that `setup` brought it up through.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // `setup` drives create, start, postCreate, resume and visible, so the returned activity
        // has its views attached as a user would see them.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        AppRunner.idle(1000);
        return c.get();
    }

    /**
     * The screen destroyed and made again from its saved state, as the system does on rotation;
     * then each of its list pages pulled down, as a user does to reload it.
     */
    @SuppressWarnings("unchecked")
    <T extends FragmentActivity> T recreate(T activity) {
        // Matches by identity, so only an instance returned by `open` or `recreate` is found;
        // after `c.recreate()`, `c.get()` returns the new activity object, not the one passed in.
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                c.recreate();
                AppRunner.idle(1000);
                pull((T) c.get());
                return (T) c.get();
            }
        }
        // Reached when the activity was not opened through this instance.
        throw new AssertionError("not opened here: " + activity);
    }

    /**
     * Visits only top-level fragments of the support FragmentManager that have a view; child
     * fragments nested inside them are not searched.
     */
    static void pull(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            View page = f.getView();
            // `instanceof` also rejects a null lookup, so pages without a `refresh_layout` are
            // skipped.
            if (page != null && page.findViewById(R.id.refresh_layout) instanceof SmartRefreshLayout) {
                ((SmartRefreshLayout) page.findViewById(R.id.refresh_layout)).autoRefresh();
            }
        }
        AppRunner.idle(1000);
    }

    /** Opens the screen an earlier one started, with its Intent. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent started) {
        try {
            // The started Intent needs an explicit component; that class is loaded and opened with
            // the same Intent, so its extras reach the new screen.
            return open((Class<T>) Class.forName(started.getComponent().getClassName()), started);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher, past consent and guide, on the tab with this id. */
    MainActivity tab(int tabId) {
        AppRunner.server();
        // Both flags are saved before `MainActivity` is created, so it opens on its tabs rather
        // than on the agreement or guide pages.
        IsUserAgreeUtils.saveShowUserAgree();
        GuidePageUtils.saveShowGuide();
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(tabId).performClick();
        AppRunner.idle(1000);
        return main;
    }

    /** Taps the Me tab's menu item with this title (the item view carries the menu code as tag). */
    static Intent menu(MainActivity main, String title) {
        // A title not on the menu makes `find` return null, and the loop below then throws
        // `NullPointerException`.
        View v = find(main.findViewById(R.id.my_menu_layout), title);
        while (v.getTag() == null) v = (View) v.getParent();
        v.performClick();
        // Null when the click started no activity.
        return next(main);
    }

    /**
     * Depth-first in child order, returning the first `TextView` whose whole text equals `text`,
     * or null.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The n-th shown list under root (RecyclerViews in layout order). */
    static RecyclerView list(View root, int n) {
        List<RecyclerView> found = new ArrayList<>();
        // Hidden views and everything under them are skipped, so `n` counts only shown lists; an
        // `n` past the last one throws `IndexOutOfBoundsException`.
        lists(root, found);
        return found.get(n);
    }

    static RecyclerView list(Activity activity, int n) {
        return list(activity.getWindow().getDecorView(), n);
    }

    private static void lists(View v, List<RecyclerView> found) {
        if (!v.isShown()) return;
        if (v instanceof RecyclerView) found.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), found);
    }

    /** The row at this position, the list laid out tall enough to hold it. */
    static View item(RecyclerView rv, int position) {
        // Forces a 1080 by 4000 pixel layout so the RecyclerView binds as many rows as fit; a
        // position beyond those rows gets a null holder and a `NullPointerException`.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A GET at the replacement with the saved token, as the app sends it: the whole envelope. */
    static JsonObject api(String path) {
        // A fresh client per call sends the saved login token as a `token` header.
        // Try-with-resources closes the response after the body is read, and a body that is not a
        // JSON object throws `IllegalStateException`.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(Config.ROOT_RUL + path)
                .header("token", LoginUserInfoUtils.getToken()).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Intent next(Activity from) {
        // Takes the oldest started Intent not yet taken, or null when none is left, so each call
        // consumes one.
        return shadowOf(from).getNextStartedActivity();
    }

    static Intent started(Activity from, Class<?> type) {
        Intent intent = next(from);
        // Only class names are compared; a null Intent fails with `NullPointerException` instead
        // of an assertion message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The player started on a list: the path it pages through. */
    static String playerUrl(Activity from) {
        return started(from, MgListPlayerActivity.class).getStringExtra("url");
    }
}
