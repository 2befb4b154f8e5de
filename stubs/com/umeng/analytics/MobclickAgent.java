// Stands in for Umeng analytics' MobclickAgent (analytics: a plain stand-in that logs the page visits).
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
        Log.i("MobclickAgent", "onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.i("MobclickAgent", "onPageEnd " + pageName);
    }
}
