/*
 * Launches MainActivity under Robolectric and walks through the first run: it accepts the consent
 * dialog if one is showing, leaves the guide pager through the button on its last page, then
 * clicks each of the three bottom tabs in turn. After each tab it prints the texts visible in the
 * whole window. Nothing is asserted; the output on standard out is the result.
 */
package com.school.mg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.school.mg.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): the API replacement on 127.0.0.1, the app launched from its manifest
 * (MgApplication, then the launcher), the first run's consent and guide gone through, and what
 * each tab shows printed. Run with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("API replacement at " + AppRunner.server().baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after setup lets posted work run, so a consent dialog shown at start exists
        // before the latest dialog is read.
        AppRunner.idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent instanceof AlertDialog && consent.isShowing()) {
            System.out.println("== consent == " + String.join(" | ", AppRunner.visibleTexts(consent.getWindow().getDecorView())));
            ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRunner.idle();
        }
        ViewPager guide = activity.findViewById(R.id.guide_view_pager);
        if (guide.getVisibility() == View.VISIBLE) {
            System.out.println("== guide == " + guide.getAdapter().getCount() + " pages");
            // The next button is looked up below in the pager's last child, so the pager is first
            // moved to its final page and idled to lay that page out.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            AppRunner.idle();
            guide.getChildAt(guide.getChildCount() - 1).findViewById(R.id.next_btn).performClick();
        }
        // The longer idle lets the main screen load after the guide closes, before any tab is
        // clicked.
        AppRunner.idle(1500);
        int[] ids = {R.id.tab_home, R.id.tab_study, R.id.tab_my};
        for (int id : ids) {
            activity.findViewById(id).performClick();
            AppRunner.idle(1500);
            // The header is the clicked tab's own label, so each id in ids must name a TextView.
            System.out.println("== " + ((android.widget.TextView) activity.findViewById(id)).getText() + " ==");
            System.out.println(String.join(" | ", AppRunner.visibleTexts(activity.getWindow().getDecorView())));
        }
    }
}
