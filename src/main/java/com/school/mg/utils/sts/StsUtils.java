/*
 * Keeps one STS token DataBean as JSON in the private SharedPreferences file "sts" under the key
 * "sts", and reads it back with Gson. newInstance must run before any other call, because every
 * method reads the static context it sets.
 */
package com.school.mg.utils.sts;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.school.mg.bean.STSTokenBean;
import com.school.mg.utils.GsonUtils;

public  class StsUtils {

    public static Context context;

    public static void newInstance(Context mContext){
        context = mContext;
    }

    /**
     * Returns null when nothing has been saved or the stored string is empty.
     */
    public static STSTokenBean.DataBean getSts(){
        SharedPreferences sharedPreferences= context.getSharedPreferences("sts", Context.MODE_PRIVATE);
        String stsStr = sharedPreferences.getString("sts", null);
        if(!TextUtils.isEmpty(stsStr)){
            Gson gson = new Gson();
            STSTokenBean.DataBean data = gson.fromJson(stsStr, STSTokenBean.DataBean.class);
            return data;
        }
        return null;
    }

    public static void saveSts(STSTokenBean.DataBean bean){
        SharedPreferences sharedPreferences = context.getSharedPreferences("sts", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putString("sts", GsonUtils.toJson(bean));
        editor.commit();//提交修改
    }

    public static void clear(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("sts", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        // Removes every key in the "sts" file, so getSts returns null afterwards.
        editor.clear();
        editor.commit();//提交修改
    }
}
