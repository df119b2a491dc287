package com.norvatra.utils;

import android.util.Log;

/**
 * 日志工具。isDebug 关闭时只输出错误日志(e / setTagE)。
 */
public class LogUtil {

    private static final String TAG = "adas";
    private static boolean isDebug = true;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String msg) {
        if (isDebug) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (isDebug) Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (isDebug) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void setTagI(String tag, String msg) {
        if (isDebug) Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void setTagE(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
