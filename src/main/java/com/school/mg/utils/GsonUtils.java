/*
 * Wraps Gson so that parsing and serialising never throw: any Exception or Error is caught, its
 * stack trace printed, and null returned. Each call builds a fresh Gson. The parse overloads
 * taking errorMsg or a Type also record the failure in a UMCrash custom log tagged JSONException.
 */
package com.school.mg.utils;

import com.google.gson.Gson;
import com.umeng.umcrash.UMCrash;

import java.lang.reflect.Type;

/**
 * Gson封装
 */
public class GsonUtils {

    /**
     * The only parse overload whose failures go nowhere but the stack trace.
     */
    public static <T> T fromJson(String json, Class<T> classType) {
        T t = null;
        try {
            t = new Gson().fromJson(json,classType);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }
        return t;
    }

    /**
     * errorMsg is appended to the exception message in the crash log, so the failing caller can be
     * told apart.
     */
    public static <T> T fromJson(String json, Class<T> classType,String errorMsg) {
        T t = null;
        try {
            t = new Gson().fromJson(json,classType);
        } catch (Exception e) {
            e.printStackTrace();
            UMCrash.generateCustomLog(e.getMessage() + " - " + errorMsg, "JSONException");
        } catch (Error e){
            e.printStackTrace();
            UMCrash.generateCustomLog(e.getMessage() + " - " + errorMsg, "JSONException");
        }
        return t;
    }

    /**
     * Takes a Type so that generic targets, such as a parameterised List, can be parsed.
     */
    public static <T> T fromJson(String json, Type classType) {
        T t = null;
        try {
            t = new Gson().fromJson(json,classType);
        } catch (Exception e) {
            e.printStackTrace();
            UMCrash.generateCustomLog(e.getMessage(), "JSONException");
        } catch (Error e){
            e.printStackTrace();
            UMCrash.generateCustomLog(e.getMessage(), "JSONException");
        }
        return t;
    }

    public static <T> T fromJson(String json, Type classType,String errorMsg) {
        T t = null;
        try {
            t = new Gson().fromJson(json,classType);
        } catch (Exception e) {
            e.printStackTrace();
            UMCrash.generateCustomLog(e.getMessage() + " - " + errorMsg, "JSONException");
        } catch (Error e){
            e.printStackTrace();
            UMCrash.generateCustomLog(e.getMessage() + " - " + errorMsg, "JSONException");
        }
        return t;
    }

    /**
     * Returns null only if serialising throws. A null object gives Gson's literal "null" text.
     */
    public static String toJson(Object object){
        String t = null;
        try {
            t = new Gson().toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }
        return t;
    }


}
