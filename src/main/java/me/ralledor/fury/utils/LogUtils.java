/*
 * Thin wrappers over android.util.Log at debug, info and error level; calls without a tag use TAG.
 * Pairs such as e and error, or log and logMessage, write identically.
 */
package me.ralledor.fury.utils;

import android.util.Log;

/**
 * 日志工具，写入 Android 的系统日志。不带 tag 的方法使用默认 tag。
 */
public class LogUtils {

    private static final String TAG = "Prirorex";

    public static void debug(String msg) {
        // String.valueOf turns a null message into the text null, so a null message is still
        // logged.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logMessage(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        // The throwable's stack trace is written after the message.
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
