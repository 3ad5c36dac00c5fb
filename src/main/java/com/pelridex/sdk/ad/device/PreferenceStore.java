/*
 * Holds one private SharedPreferences file named after the package and exposes static reads and
 * writes on it, each synchronized on prefs. getInstance must run before any accessor, because it
 * creates the prefs that every accessor locks on. Each putString commits synchronously.
 */
package com.pelridex.sdk.ad.device;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {

    private static PreferenceStore instance;
    public static SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static long getLong(String key) {
        synchronized (prefs) {
            // Missing keys read as 0.
            return prefs.getLong(key, 0L);
        }
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }

        return instance;
    }

    public static void putString(String key, String value) {
        synchronized (prefs) {
            prefs.edit().putString(key, value).commit();
        }
    }

    public static String getString(String key, String defaultValue) {
        synchronized (prefs) {
            return prefs.getString(key, defaultValue);
        }
    }

}
