/*
 * Turns timestamps given in seconds since the epoch into display strings. Each method multiplies
 * by 1000 before building a Date and creates a new SimpleDateFormat per call.
 */
package com.school.mg.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtils {

    public static String DATE_FORMAT = "yyyy.MM.dd";
    public static String TIME_FORMAT = "yy-MM-dd HH:mm";

    public static String fromTimeStr(long timeStr) {

        // Age in seconds. Under 60 shows 刚刚, including future timestamps, which give a negative
        // age; 150 gives 2分钟前; 7200 gives 2小时前; a day or more falls back to month-day.
        long time = System.currentTimeMillis() / 1000 - timeStr;
        if(time < 60) {
            return "刚刚";
        }
        if(time < 60 * 60) {
            return (int)((time) / 60) + "分钟前";
        }

        if(time < 60 * 60 * 24) {
            return (int)((time) / 60 / 60) + "小时前";
        }

        return new SimpleDateFormat("MM-dd").format(new Date(timeStr * 1000));
    }

    public static String fromYear(long timeStr) {
        return new SimpleDateFormat("yy").format(new Date(timeStr * 1000));
    }

    public static String fromMonth(long timeStr) {
        return new SimpleDateFormat("MM").format(new Date(timeStr * 1000));
    }

    public static String fromHourAndMinute(long timeStr) {
        return new SimpleDateFormat("HH:mm").format(new Date(timeStr * 1000));
    }

    public static String fromDate(long timeStr) {
        // Zero is treated as no time and yields an empty string.
        if (timeStr == 0) {
            return "";
        }
        return new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date(timeStr * 1000));
    }

    public static String fromDate(long timeStr, String format) {
        if (timeStr == 0) {
            return "";
        }
        return new SimpleDateFormat(format).format(new Date(timeStr * 1000));
    }

    public static String fromDate(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }
        // Throws NumberFormatException if the non-empty string is not a whole number.
        long time = Long.parseLong(timeStr);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000));
    }




}
