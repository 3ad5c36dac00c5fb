/*
 * Holds SDK-wide state in a lazily created singleton. init posts the app id to an init endpoint
 * and, on a JSON reply, parses its "data" string into an AppConfig, starts each listed third-party
 * ad SDK, and stores the app key and page URLs. Other classes read the key and id through the
 * getters, and openAdWebPage opens CommonWebActivity on the stored novel URL. The fields are
 * filled asynchronously in the callback, so getAppKey returns null and openAdWebPage returns false
 * until a successful reply has been handled.
 */
package com.welralix.adsdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qq.e.comm.managers.GDTADManager;
import com.pelridex.sdk.a_2.a_3;
import com.pelridex.sdk.d_2;
import com.welralix.adsdk.config.AppConfig;
import com.welralix.adsdk.config.AppConfig.AppItem;
import com.welralix.adsdk.listener.ResultCallback;
import com.welralix.adsdk.loader.platform.wanwei.WanweiSdk;

import org.json.JSONObject;

import java.util.List;

public class AdSdkManager {

    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * partly constructed instance.
     */
    private volatile static AdSdkManager instance;

    private AdSdkManager() {
    }

    private String adUrl;

    private String newsUrl;

    private String appId;

    private String appKey;

    private boolean initialized;


    public static AdSdkManager getInstance() {
        // The outer null test skips the lock once the instance exists; the inner test stops two
        // threads that both passed the outer test from creating two instances.
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                if (instance == null) {
                    instance = new AdSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false without starting anything until init has stored a non-empty novel URL; the
     * extras use the same keys that CommonWebActivity.initViews reads back.
     */
    public boolean openAdWebPage(Context context, String adId) {
        // 校验config配置
        if (adUrl == null || "".equals(adUrl)) {
            return false;
        }

        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("webview_url", adUrl);
        intent.putExtra("webview_title", "小说");
        intent.putExtra("ad_id", adId);
        context.startActivity(intent);

        return true;
    }

    public void init(final Context context, String appId) {
        // Stored before the request, so getAppId answers even if init later fails.
        this.appId = appId;
        // A system property can override the endpoint; otherwise the default is used.
        String userUrl = System.getProperty("adsdk.init.url", "https://www.adserver.example/ad/api/ad/init");
        AdTracker.sendInitRequest(context, userUrl, appId, new ResultCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                try {
                    final String data = jsonObject.getString("data");
                    AppConfig config = new AppConfig(data);
                    List<AppItem> appItems = config.getAppItems();
                    // Each item is dispatched on its type string; unknown types are skipped, and a
                    // repeated type initializes its SDK again.
                    for (AppItem item : appItems) {
                        switch (item.getThirdpartyType()) {
                            case "ylb":
                                a_3 abParams = new a_3();
                                abParams.a(item.getThirdpartyAppId());
                                abParams.a(false);
                                abParams.a(context);
                                d_2.b(abParams.a());

                                break;
                            case "gdt":
                                //广点通
                                GDTADManager.getInstance().initWith(context, item.getThirdpartyAppId());
                                break;
                            case "wanwei":
                                WanweiSdk.configure(context, item.getThirdpartyAppId());
                                WanweiSdk.setDebug(false);

                                break;
                            default:
                                break;
                        }
                    }

                    // Reached only if every listed SDK started without throwing, so an exception
                    // in any step leaves the key and URLs unchanged and initialized false.
                    appKey = config.getAppKey();
                    adUrl = config.getNovelUrl();
                    newsUrl = config.getNewsUrl();
                    initialized = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    initialized = false;
                    Log.e("AdSdk","初始化失败");
                }
            }

            @Override
            public void onResult(String status) {
                initialized = false;
                Log.e("AdSdk","初始化失败");
            }
        });

    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
