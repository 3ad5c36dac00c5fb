/*
 * Stores key-value data through one private SharedPreferences file named "mmkv_default", with
 * typed getters and setters and shared key names. init must run first, because every getter and
 * setter uses the field it sets. Keys that were never written read as fixed defaults, and every
 * write uses apply().
 */
package com.yg.step.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储，基于SharedPreferences
 */
public class MmkvUtils {
    /**
     * 是否首次打开应用；从未写入时读出true
     */
    public static final String firstOpenAppKey = "first_open_app";
    /**
     * 今日步数从哪天、计步器的哪个读数开始计，以及计步器的上一个读数
     */
    public static final String stepDateKey = "step_date";
    public static final String stepBaseKey = "step_base";
    public static final String stepLastKey = "step_last";

    /**
     * Stays null until init runs, so any get or put before that throws NullPointerException.
     */
    private static SharedPreferences preferences;

    /**
     * 初始化，需在Application中调用
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Using the application context keeps the static field from holding an activity.
        preferences = context.getApplicationContext().getSharedPreferences("mmkv_default", Context.MODE_PRIVATE);
    }

    /**
     * 未写入过的键返回空字符串
     */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 未写入过的键返回true
     */
    public static boolean getBoolean(String key) {
        // Because the default is true, firstOpenAppKey reads as a first open until false has been
        // stored.
        return preferences.getBoolean(key, true);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 未写入过的键返回0
     */
    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
