// Stands in for the Aliyun short-video demo's ToastUtils: shows a short Toast.
package com.aliyun.svideo.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int msgId) {
        Toast.makeText(context.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
    }
}
