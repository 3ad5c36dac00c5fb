// Stand-in for Umeng's PlatformConfig (share SDK, not served here): keeps the WeChat app id and secret.
package com.umeng.socialize;

public class PlatformConfig {

    private static volatile String weixinAppId;

    private static volatile String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
