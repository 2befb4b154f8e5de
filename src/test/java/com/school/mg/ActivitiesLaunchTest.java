/*
 * Reads every activity declared in the app's manifest and drives each one through setup and then
 * pause, stop and destroy. All of them run with a logged-in user and one shared intent carrying
 * the extras that some screens read. Failures are collected instead of thrown, so a single run
 * names every screen that breaks.
 */
package com.school.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Every activity of the manifest comes up with its layout, so no screen fails for want of a view
 * or a resource.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesLaunchTest {

    @Test
    public void everyActivityOfTheManifestLaunches() throws Exception {
        AppRunner.login("13800000001");
        // The thumbnail extra points at a real 8×8 PNG written to the cache, so the path names an
        // existing image.
        File thumbnail = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumbnail.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(thumbnail));
        Intent intent = new Intent()
                .putExtra("code", "F1001")
                .putExtra("goods_no", "1")
                .putExtra("buy_num", "1")
                .putExtra("svideo_thumbnail", thumbnail.getPath());
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.school.mg", PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                assertNotNull(controller.get().getWindow().getDecorView());
                // Runs work posted on the main looper during setup before the activity is torn
                // down.
                AppRunner.idle(100);
                controller.pause().stop().destroy();
            } catch (Throwable e) {
                // Catching Throwable also records class-loading errors and failed assertions, and
                // the loop moves on to the next activity.
                failed.add(info.name + ": " + e);
                e.printStackTrace();
            }
        }
        // Comparing against an empty list makes the failure message list every failed activity.
        assertEquals(new ArrayList<String>(), failed);
    }
}
