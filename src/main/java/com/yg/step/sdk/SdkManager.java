/*
 * Sets up third-party SDKs on the given context. initSDK runs the UMeng, Bugly and ad SDK helpers
 * in that order. Each helper sets static options before its init call, and the ad helper makes
 * five static calls on k.
 */
package com.yg.step.sdk;

import android.content.Context;

import b.a.d.b.k;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.yg.step.utils.LogUtils;

public class SdkManager {




    private static void initBugly(Context context) {
        Beta.initDelay = 1000;//延迟1秒初始化
        Beta.autoCheckUpgrade = false;
        Beta.enableNotification = true;

        // The strategy is filled before Bugly.init receives it; channel, version and package name
        // are fixed literals, not read from the build.
        BuglyStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel("huawei");  //设置渠道
        strategy.setAppVersion("2.8.5");      //App的版本
        strategy.setAppPackageName("com.yg.step");  //App的包名
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false, strategy);

    }

    public static void initSDK(final Context context) {
        LogUtils.logWarning(  "SDKManager", "initSDK");
        initUMeng(context);
        initBugly(context);
        initAdSdk(context);
    }


    // 广告SDK初始化
    private static void initAdSdk(Context context) {

        // Five static calls on k in a fixed order; they get the context, a boolean, the same
        // channel string Bugly uses, an app ID with key, and an int.
        k.a(context);

        k.a(false);

        k.a("huawei");

        k.a(context, "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");

        k.a(context, 0);

    }

    private static void initUMeng(Context context) {

        // The channel is read twice, once for this log and once for UMConfigure.init.
        LogUtils.logWarning( "initUMeng", "渠道 " + AnalyticsConfig.getChannel(context));
        UMConfigure.init(context,"YOUR_UMENG_APP_KEY", AnalyticsConfig.getChannel(context)
                , UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //设置微信AppID、appSecret
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }
}
