/*
 * Persists the logged-in session in the userInfo SharedPreferences: the token with its expiry, the
 * profile as JSON, and a dev flag. All access goes through a static context that newInstance must
 * set first. saveToken and clearUserInfo also update the token held by MgApplication, so the
 * in-memory copy matches storage.
 */
package com.school.mg.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.school.mg.MgApplication;
import com.school.mg.bean.UserInfoBean;

public class LoginUserInfoUtils {

    public static Context context;


    public static void newInstance(Context mContext){
        context = mContext;
        Log.i("test","context:"+(context == null));
    }

    /**
     * Returns an empty string, not null, when no token has been saved.
     */
    public static String getToken(){

        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token","");
        String expire_time = sharedPreferences.getString("expire_time","");

        return token;
    }

    public static void saveToken(String token,String expire_time){
        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("token",token);
        edit.putString("expire_time",expire_time);
        // commit writes synchronously, so the token is on disk before MgApplication receives it.
        edit.commit();

        MgApplication.setToken(token);
    }

    /**
     * Returns null when no profile is stored. Parsing uses Gson directly rather than GsonUtils, so
     * malformed stored JSON throws instead of returning null.
     */
    public static UserInfoBean.DataBean getUserInfo(){

        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String user_profile = sharedPreferences.getString("user_profile","");
        UserInfoBean.DataBean dataBean = null;
        if (!TextUtils.isEmpty(user_profile)){
            Gson gson = new Gson();
            dataBean = gson.fromJson(user_profile, UserInfoBean.DataBean.class);
            return dataBean;
        }

        return null;
    }

    /**
     * A null dataBean is stored as Gson's text "null", which getUserInfo parses back to null.
     */
    public static void saveUserInfo(UserInfoBean.DataBean dataBean){

        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        String dataBeanString = GsonUtils.toJson(dataBean);
        Log.i("test","content:"+dataBeanString);
        edit.putString("user_profile",dataBeanString);
        edit.commit();
    }

    public static void saveDev(boolean isDev){
        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isDev",isDev);
        edit.commit();
    }

    /**
     * False until saveDev stores a value, and false again after clearUserInfo.
     */
    public static boolean getDev(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        boolean isDev = sharedPreferences.getBoolean("isDev",false);
        return isDev;
    }


    /**
     * Wipes every key in userInfo, including the dev flag, and drops the in-memory token.
     */
    public static void clearUserInfo(){

        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();
        MgApplication.setToken(null);
    }

}
