/*
 * Collects device details as strings: IMEI, the wlan0 MAC address, ANDROID_ID, brand, model and
 * SDK level. The IMEI, MAC and ANDROID_ID getters each return an empty string when the value is
 * missing; IMEI and MAC also return one when reading the value throws.
 */
package com.yg.step.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息工具类，取不到的信息返回空字符串
 */
public class DeviceInfoUtils {

    /**
     * IMEI，需要READ_PHONE_STATE权限；无权限或系统不再提供时为空字符串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * wlan0网卡的MAC地址，形如"aa:bb:cc:dd:ee:ff"
     */
    public static String getMac(Context context) {
        try {
            // Only the interface named wlan0, in any letter case, is read. The first match
            // returns, and if there is no match the loop ends and "" is returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                // A null hardware address returns "" at once instead of searching the remaining
                // interfaces.
                if (address == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Each byte is masked to 0–255 and written as two lowercase hex digits, joined
                    // by colons, so six bytes give 17 characters.
                    builder.append(String.format("%02x", b & 0xff));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSdkVersion() {
        // The API level as a decimal string, for example "30".
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
