/*
 * Keeps two flags in SharedPreferences through a static context: whether the guide was marked for
 * the current app version, and when the app last checked for updates. newInstance must run before
 * any other method, or the context is null.
 */
package com.school.mg.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class GuidePageUtils {

    public static Context context;

    public static void newInstance(Context mContext){
        context = mContext;
    }

    /**
     * Reads the flag for the current version name. It stays false until saveShowGuide runs under
     * this same version, so an upgrade resets it.
     */
    public static boolean isShowGuide(){

        SharedPreferences sharedPreferences = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
        String versionName = DeviceInfo.getAppVersionName(context);
        Log.i("test","versionName:"+versionName);
        return sharedPreferences.getBoolean(versionName+"_show",false);
    }

    public static void saveShowGuide(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Clearing first drops flags saved under older versions, leaving only the current one.
        edit.clear();
        edit.putBoolean(DeviceInfo.getAppVersionName(context)+"_show",true);
        edit.commit();
    }

    public static void clear(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * True when more than 10 minutes (600000 ms) have passed since saveCheckAppInfo. With no saved
     * time, the default of 0 makes it true.
     */
    public static boolean isCheckAppInfo(){

        SharedPreferences sharedPreferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
        String versionName = DeviceInfo.getAppVersionName(context);
        long check_update_app_time = sharedPreferences.getLong("check_update_app_time",0);
        long currentTimeMillis = System.currentTimeMillis();

        // 距上次检查超过10分钟
        return currentTimeMillis-check_update_app_time > 1000*60*10;
    }


    public static void saveCheckAppInfo(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("check_update_app_time",System.currentTimeMillis());
        edit.commit();
    }
}
