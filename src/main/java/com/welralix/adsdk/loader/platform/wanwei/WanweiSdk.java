/*
 * Static pass-throughs to the imported SDK's global configuration and debug switch; both act on
 * SDK-wide state, not on one ad.
 */
package com.welralix.adsdk.loader.platform.wanwei;

import android.content.Context;

import mobi.oneway.export.Ad.OnewaySdk;

public class WanweiSdk {
    // 初始化
    public static void configure(Context context, String key) {
        OnewaySdk.configure(context, key);
    }
    // 调试开关
    public static void setDebug(boolean on) {
        OnewaySdk.setDebugMode(on);
    }
}
