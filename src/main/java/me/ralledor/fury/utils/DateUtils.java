/*
 * Formats millisecond timestamps with the device's default locale and time zone, and checks
 * whether a day string matches a timestamp's formatted date.
 */
package me.ralledor.fury.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（毫秒）的格式化。
 */
public class DateUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * 按 "yyyy-MM-dd HH:mm:ss" 格式化。
     */
    public static String formatTimestamp(long timestamp) {
        return formatTimestamp(timestamp, DEFAULT_PATTERN);
    }

    public static String formatTimestamp(long timestamp, String pattern) {
        // A new SimpleDateFormat is built for every call, so no instance of that non-thread-safe
        // class is shared between callers.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * day 是 "yyyy-MM-dd" 格式的日期，判断它与 timestamp 是否是同一天。
     */
    public static boolean isSameDay(String day, long timestamp) {
        // The comparison is on exact text, so day must be zero-padded the way the pattern formats
        // it; an empty or null day gives false.
        return !TextUtils.isEmpty(day) && day.equals(formatTimestamp(timestamp, DAY_PATTERN));
    }
}
