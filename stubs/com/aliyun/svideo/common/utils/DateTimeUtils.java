// Stands in for the Aliyun short-video demo's DateTimeUtils: a time stamp usable in a file name.
package com.aliyun.svideo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static String getDateTimeFromMillisecond(long millisecond) {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date(millisecond));
    }
}
