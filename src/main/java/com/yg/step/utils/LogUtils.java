/*
 * Thin wrappers that pass a tag and a message straight to Android's Log at the warning, debug and
 * error levels.
 */
package com.yg.step.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
