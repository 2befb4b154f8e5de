// Stand-in for EaseUI's common utilities (the Hyphenate IM UI kit): dp to pixels by the screen density.
package com.hyphenate.easeui.utils;

import android.content.Context;

public class EaseCommonUtils {

    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }
}
