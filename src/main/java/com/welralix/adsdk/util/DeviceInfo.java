package com.welralix.adsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfo {

    /**
     * Stable device identifier: ANDROID_ID, or when there is none a random id generated once and
     * kept in the SDK's preferences.
     */
    @SuppressLint("HardwareIds")
    public static String getIdentifier(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences preferences = context.getSharedPreferences("welralix_adsdk", Context.MODE_PRIVATE);
        id = preferences.getString("identifier", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("identifier", id).apply();
        }
        return id;
    }

    /**
     * Hardware serial; Build.UNKNOWN when the platform refuses it (API 26+ without READ_PHONE_STATE,
     * API 29+ for ordinary apps).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
            return Build.SERIAL;
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return String.valueOf(applicationInfo.loadLabel(context.getPackageManager()));
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * versionName of the app, "" when the package cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Phone model.
     */
    public static String getMobile() {
        return Build.MODEL;
    }

    /**
     * IMEI when READ_PHONE_STATE allows it, otherwise the identifier.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (Exception e) {
            // no permission, or not available on this platform version
        }
        return getIdentifier(context);
    }
}
