/*
 * Keeps a short history of search keywords as a JSON string list under one key in the private
 * "keyword" preferences file. newInstance must be called with a context before any other method,
 * since all of them read the static context.
 */
package com.school.mg.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.school.mg.MgApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchKeywordUtils {

    public static Context context;

    public static void newInstance(Context context) {
        SearchKeywordUtils.context = context;
    }

    public static List<String> getKeywordList() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("keyword", Context.MODE_PRIVATE);
        String keywordListStr = sharedPreferences.getString("keywordList", null);
        if (!TextUtils.isEmpty(keywordListStr)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>(){}.getType();
            return gson.fromJson(keywordListStr, type);
        }
        // Returns null, not an empty list, when nothing is stored yet.
        return null;
    }

    public static void setKeyword(String keyword) {
        List<String> keywordList = getKeywordList();
        if (keywordList == null) {
            keywordList = new ArrayList<>();
        }

        // A repeated keyword is ignored and keeps its old position, so nothing is written.
        if (keywordList.contains(keyword)) {
            return;
        }

        // Caps the history at ten by dropping the oldest entry at index 0: with ten stored, adding
        // one more still leaves ten.
        if (keywordList.size() >= 10) {
            keywordList.remove(0);
        }
        keywordList.add(keyword);
        SharedPreferences sharedPreferences = context.getSharedPreferences("keyword", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("keywordList", GsonUtils.toJson(keywordList));
        editor.commit();

    }

    public static void clear() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("keyword", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();

        // Besides wiping every entry in the keyword file, this also resets the application's token
        // to null.
        MgApplication.setToken(null);
    }

}
