/*
 * Checks the launcher's start: the first-start consent and guide, the Home feed, the coupon and
 * update dialogs, and the double back-press exit. Each test builds one MainActivity through
 * start(), which calls AppRunner.server() and idles so the first requests are answered.
 * startAgain() first records consent and guide as seen, so later tests start without the consent
 * dialog in the way. shown() looks for a dialog fragment of a type among the activity's fragments.
 */
package com.school.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.school.mg.ui.coupan.CoupanDialogFragment;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.home.dialog.UpdateAppDialogFragment;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.utils.FileUtils;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.IsUserAgreeUtils;
import com.school.mg.utils.LoginUserInfoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start: consent and guide on the first start of a version, the Home feed, the coupon popup,
 * the version check and its download, and the shell's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start() and torn down after each test. It stays null if a test fails before building,
     * which tearDown checks.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        AppRunner.server();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppRunner.idle();
        return controller.get();
    }

    /**
     * A start after consent and guide were seen for this version.
     */
    private MainActivity startAgain() {
        IsUserAgreeUtils.saveShowUserAgree();
        GuidePageUtils.saveShowGuide();
        return start();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private <T extends DialogFragment> T shown(MainActivity activity, Class<T> type) {
        // Searches only the support manager's top-level fragments and returns the first instance
        // of the type, or null when none is attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    @Test
    public void firstStartAsksConsentShowsGuideThenTheFeed() {
        MainActivity activity = start();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();

        ViewPager guide = activity.findViewById(R.id.guide_view_pager);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Jumps to the last guide page. After the idle, the next button is taken from the pager's
        // last child.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        AppRunner.idle();
        guide.getChildAt(guide.getChildCount() - 1).findViewById(R.id.next_btn).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // Finishing the guide records both consent and guide as seen, which is what startAgain()
        // sets up directly.
        assertTrue(IsUserAgreeUtils.isShowUserAgree());
        assertTrue(GuidePageUtils.isShowGuide());

        // Waits 1.5 s so the Home feed request is answered and its items are shown.
        AppRunner.idle(1500);
        assertTrue(AppRunner.visibleTexts(activity).contains("少儿中国舞基本功示范"));
    }

    @Test
    public void declinedConsentClosesTheApp() {
        MainActivity activity = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.idle();
        assertTrue(activity.isFinishing());
        // Declining finishes the launcher without recording consent, so the next start asks again.
        assertFalse(IsUserAgreeUtils.isShowUserAgree());
    }

    @Test
    public void secondStartSkipsConsentAndGuide() {
        MainActivity activity = startAgain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog may be showing, but it must not be an AlertDialog like the consent prompt.
        assertTrue(dialog == null || !(dialog instanceof AlertDialog));
        assertEquals(View.GONE, activity.findViewById(R.id.guide_view_pager).getVisibility());
    }

    @Test
    public void couponPopupOffersTheUsersCouponAndTakesIt() {
        AppRunner.login("13800000005");
        MainActivity activity = startAgain();
        // The coupon popup appears only after its request is answered, hence the extra idle.
        AppRunner.idle(1000);
        CoupanDialogFragment popup = shown(activity, CoupanDialogFragment.class);
        assertNotNull(popup);
        View view = popup.getView();
        assertFalse(((android.widget.TextView) view.findViewById(R.id.tv_coupan_title)).getText().toString().isEmpty());
        view.findViewById(R.id.receive_btn).performClick();
        AppRunner.idle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Taking the coupon toasts success and removes the popup fragment.
        assertNull(shown(activity, CoupanDialogFragment.class));
    }

    @Test
    public void versionCheckOffersTheUpdateAndDownloadsTheApk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startAgain();
        AppRunner.idle(1000);
        UpdateAppDialogFragment update = shown(activity, UpdateAppDialogFragment.class);
        assertNotNull(update);
        update.getView().findViewById(R.id.download_btn).performClick();
        AppRunner.idle(2000);
        // The download is saved under the root path with the version in its name. Its length must
        // match the 65536 bytes the server sends.
        File apk = new File(FileUtils.getRootPath(), "mangguo-2.0.0.apk");
        assertEquals(65536, apk.length());
    }

    @Test
    public void secondBackPressWithinTwoSecondsExits() {
        MainActivity activity = startAgain();
        // The first press only toasts; a second press within two seconds finishes the launcher.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再点击一次返回退出程序", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notLoggedInAnswerOpensLogin() {
        // A token the server rejects, saved before the start, so the Me tab's request gets a
        // not-logged-in answer.
        LoginUserInfoUtils.saveToken("expired-token", "0");
        MainActivity activity = startAgain();
        activity.findViewById(R.id.tab_my).performClick();
        AppRunner.idle();
        boolean login = false;
        Intent next;
        // Drains every queued start, since other screens may start too. The check passes if any of
        // them is LoginActivity.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            login |= next.getComponent() != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(login);
        assertEquals("", LoginUserInfoUtils.getToken());
    }
}
