/*
 * Static string formatters for display: large counts shortened with a unit, prices with the yuan
 * sign and two decimals, and second counts split into hours, minutes and seconds.
 */
package com.school.mg.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Display formats for counts, prices and durations.
 */
public class Utils {

    /**
     * Counts below 10000 as they are, larger ones in units of ten thousand with one decimal:
     * 12345 gives "1.2w", 10000 gives "1w".
     */
    public static String formatNumber(int num) {
        return format(num, "w");
    }

    /**
     * Like formatNumber, with the Chinese unit: 12345 gives "1.2万".
     */
    public static String formatNumbertoStr(int num) {
        return format(num, "万");
    }

    /**
     * The value is truncated, not rounded: num / 1000 is floored to tenths of ten thousand, so
     * 19999 gives "1.9w" and never "2w". Negative counts are below the threshold and print as they
     * are.
     */
    private static String format(int num, String unit) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Locale.US keeps the decimal separator a dot on every device, which the ".0" suffix check
        // below relies on.
        String value = String.format(Locale.US, "%.1f", Math.floor(num / 1000.0) / 10);
        if (value.endsWith(".0")) {
            value = value.substring(0, value.length() - 2);
        }
        return value + unit;
    }

    /**
     * A price with two decimals after the yuan sign: "99" gives "￥99.00". A value that is not a
     * number is shown as it is.
     */
    public static String formatPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "￥0.00";
        }
        try {
            return String.format(Locale.US, "￥%.2f", Double.parseDouble(price));
        } catch (NumberFormatException e) {
            return "￥" + price;
        }
    }

    /**
     * A duration in seconds as hours and minutes followed by the seconds, the caller adding the
     * last unit: "3725" gives "1小时2分5" (shown as "1小时2分5秒").
     */
    public static String formatVideoTimeStr(String seconds) {
        long total = 0;
        try {
            // The cast drops any fraction, so "90.7" counts as 90 seconds and gives "1分30".
            total = (long) Double.parseDouble(seconds);
        } catch (Exception e) {
            // null or not a number counts as no time
        }
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append("小时");
        }
        // Minutes are written whenever hours are, even when they are zero: 3600 gives "1小时0分0".
        if (hours > 0 || minutes > 0) {
            builder.append(minutes).append("分");
        }
        return builder.append(total % 60).toString();
    }
}
