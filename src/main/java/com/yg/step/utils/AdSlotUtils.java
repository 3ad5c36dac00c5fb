/*
 * Offers two static helpers. The first is a hex MD5 digest of a UTF-8 string. The second is a
 * device identifier that prefers the system ANDROID_ID; when that is empty it falls back to a
 * random UUID stored in the "device_id" preferences file, so repeated calls return the same value.
 */
package com.yg.step.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 签名与设备标识工具类
 */
public class AdSlotUtils {

    /**
     * 计算MD5摘要，返回32位十六进制字符串
     *
     * @param content 原文
     * @param upperCase true为大写，false为小写
     * @return 摘要
     */
    public static String sign(String content, boolean upperCase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0–255, so each byte gives exactly
                // two hex digits; the byte -1 becomes "ff".
                builder.append(String.format("%02x", b & 0xff));
            }
            return upperCase ? builder.toString().toUpperCase() : builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this branch is not
            // expected; it is rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 设备标识：ANDROID_ID；取不到时用首次生成并保存的UUID，保证每次相同
     *
     * @param context 上下文
     * @return 设备标识
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        id = preferences.getString("uuid", null);
        if (id == null) {
            // Removing the hyphens leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply() writes to disk asynchronously, but the in-memory preferences already hold
            // the value, so a second call in the same process reads the same id.
            preferences.edit().putString("uuid", id).apply();
        }
        return id;
    }
}
