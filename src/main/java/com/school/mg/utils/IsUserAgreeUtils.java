/*
 * Remembers per app version whether the user agreement was marked, in the useragree preferences,
 * through a static context that newInstance must set first.
 */
package com.school.mg.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class IsUserAgreeUtils {

    public static Context context;


    /**
     * 初始化Context对象
     * @param mContext
     */
    public static void newInstance(Context mContext){
        context = mContext;
    }


    /**
     * 判断是否显示用户协议
     * @return
     */
    public static boolean isShowUserAgree(){

        SharedPreferences sharedPreferences = context.getSharedPreferences("useragree", Context.MODE_PRIVATE);
        String versionName = DeviceInfo.getAppVersionName(context);
        Log.i("test","versionName:"+versionName);
        return sharedPreferences.getBoolean(versionName+"_show",false);
    }


    /**
     * 保存是否显示用户协议
     */
    public static void saveShowUserAgree(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("useragree", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Clearing first removes flags stored under older version names.
        edit.clear();
        edit.putBoolean(DeviceInfo.getAppVersionName(context)+"_show",true);
        edit.commit();
    }

    /**
     * Removes every saved version flag, so isShowUserAgree returns false again.
     */
    public static void clear(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("useragree", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();
    }

}
