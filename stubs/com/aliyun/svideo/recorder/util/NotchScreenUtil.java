// Stands in for the Aliyun short-video recorder's NotchScreenUtil: asks the framework whether the window has a display cutout.
package com.aliyun.svideo.recorder.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

public class NotchScreenUtil {

    public static boolean checkNotchScreen(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return false;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
