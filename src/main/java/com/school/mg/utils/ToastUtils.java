/*
 * Shows short toasts from a message string or a string resource id, optionally centered on screen.
 * Each call builds a new Toast on the application context, so the toast keeps no reference to the
 * calling activity.
 */
package com.school.mg.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String msg) {
        // Each toast is created with empty text and then filled in by setText, the same pattern
        // every method here uses.
        Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    public static void showCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0 ,0);
        toast.setText(msg);
        toast.show();
    }

    public static void show(Context context, int msgId) {
        Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setText(msgId);
        toast.show();
    }

    public static void showCenter(Context context, int msgId) {
        Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setText(msgId);
        toast.setGravity(Gravity.CENTER, 0 ,0);
        toast.show();
    }

}
