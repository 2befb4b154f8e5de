// Stands in for Umeng's UMCrash (crash reporting: a plain stand-in that logs the custom log).
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {

    public static void generateCustomLog(String log, String type) {
        Log.e("UMCrash", type + ": " + log);
    }
}
