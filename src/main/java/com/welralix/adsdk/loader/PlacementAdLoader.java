/*
 * Loads one ad placement by fetching its config and then trying each listed third-party platform
 * in order until one reports ready. requestPlacement starts the fetch. onConfig parses the result,
 * and loadPlatform builds the matching PlatformAd, inits it with a wrapping listener and starts
 * its load. The wrapper reports show, click and close to the tracker, tracks readiness and moves
 * on to the next placement on error. context must be an Activity, since loading and showing cast
 * it.
 */
package com.welralix.adsdk.loader;

import android.app.Activity;
import android.content.Context;

import com.welralix.adsdk.AdSdkManager;
import com.welralix.adsdk.AdTracker;
import com.welralix.adsdk.config.PlacementConfig;
import com.welralix.adsdk.listener.AdEventListener;
import com.welralix.adsdk.loader.platform.PlatformAd;
import com.welralix.adsdk.loader.platform.gdt.GdtRewardAd;
import com.welralix.adsdk.loader.platform.wanwei.WanweiAd;
import com.welralix.adsdk.loader.platform.ylb.YlbRewardAd;

/**
 * 广告位加载类
 */
public class PlacementAdLoader extends AdLoaderBase {
    /**
     * 广告数据接收回调
     */
    public AdEventListener callback;
    /**
     * Wrapper built once per onConfig. The error handler passes this field on to each fallback
     * load, so it must be set before the first load starts.
     */
    private AdEventListener listener;
    private String platformName;
    private String platformSlotId;
    /**
     * Position of the next placement to try, not the one loading now; it is one past the current
     * attempt.
     */
    private int index;
    private PlacementConfig config;
    /**
     * Set by the wrapper on onAdReady and cleared on onVideoPause and by each new load. showAd
     * checks this flag, while isReady asks the platform instead.
     */
    private boolean ready;

    private PlatformAd platform;

    /**
     * 广告加载类
     * @param context 上下文环境
     * @param placementId 广告纬度id
     * @param callback 广告数据接收回调
     */
    public PlacementAdLoader(Context context, String placementId, AdEventListener callback) {
        super(context, placementId);
        this.callback = callback;
        reporter = new AdTracker(this, context);
    }

    // 创建广告位回调处理对象
    private AdEventListener createListener() {
        return new AdEventListener() {
            @Override
            public void onReward() {
                callback.onReward();
            }

            @Override
            public void onVideoPause() {
                ready = false;
                callback.onVideoPause();
            }

            @Override
            public void onAdExpose() {
                callback.onAdExpose();
            }

            @Override
            public void onAdClick() {
                reporter.reportClick(AdSdkManager.getInstance().getAppId(), placementId);
                callback.onAdClick();
            }

            @Override
            public void onAdClose() {
                reporter.reportClose(AdSdkManager.getInstance().getAppId(), placementId);
                callback.onAdClose();
            }

            @Override
            public void onAdReady() {
                ready = true;
                // 发送回调
                callback.onAdReady();
            }

            @Override
            public void onAdShow() {
                reporter.reportShow(AdSdkManager.getInstance().getAppId(), placementId);
                callback.onAdShow();
            }

            @Override
            public void onVideoComplete() {
                callback.onVideoComplete();
            }

            @Override
            public void onAdError(String errMsg) {
                // Waterfall step: with three placements, onConfig loads entry 0 and leaves index
                // at 1. Errors then load entries 1 and 2, and the third error finds index 3 >= 3
                // and forwards only its own errMsg to the caller.
                if (config.getPlacements() == null ||
                    index >= config.getPlacements().size()) {
                    // 返回请求错误
                    callback.onAdError(errMsg);
                    return;
                }
                platformName = config.getPlacements()
                        .get(index).getThirdpartyType();
                platformSlotId = config.getPlacements()
                        .get(index).getThirdpartyPid();
                index++;
                // 加载广告
                loadPlatform(platformSlotId, platformName, listener);
            }
        };
    }

    private void startPlatformLoad() {
        reporter.reportRequest(AdSdkManager.getInstance().getAppId(), placementId);
        if (platform != null) {
            platform.loadAD();
        }
    }

    /**
     * 获取到广告的时候，可以转到自定义的广告代码展示代码
     */
    public void showAd() {
        // Does nothing until the wrapper has seen onAdReady for the current platform, so calls
        // made before then or after onVideoPause are dropped silently.
        if (platform == null || !ready) {
            return;
        }
        // Reporting happens before showing, so the return is counted even if the platform then
        // declines to show.
        reporter.reportReturn(AdSdkManager.getInstance().getAppId(), placementId);
        platform.showAd((Activity) context, platformName);
    }

    @Override
    public void onConfig(String config) {
        try {
            // Parse errors and a null placements list both throw here and reach the caller as
            // onAdError; an empty list is reported to the caller as onAdError too.
            this.config = new PlacementConfig(config);
            // 使用广告货源请求第三方广告平台广告
            // 需要初始化对应的广告类
            if (this.config.getPlacements().size() > 0) {
                // 从第一个广告计划开始
                index = 0;
                platformName = this.config.getPlacements()
                        .get(index).getThirdpartyType();
                platformSlotId = this.config.getPlacements()
                        .get(index).getThirdpartyPid();
                index++;
                // 加载广告
                listener = createListener();
                loadPlatform(platformSlotId, platformName, listener);
            } else {
                callback.onAdError("暂无可用广告");
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onAdError(e.getMessage());
        }
    }

    /**
     * 请求广告
     */
    public void requestPlacement() {
        // The endpoint can be overridden through the adsdk.placement.url system property.
        reporter.fetchAd(System.getProperty("adsdk.placement.url", "https://adserver.example/ad/api/ad/placement"), AdSdkManager.getInstance().getAppId(), placementId);
    }

    // 根据第三方广告平台，加载广告
    private void loadPlatform(String slotId, String platform, AdEventListener listener) {
        // The channel is set for every attempt, including an unsupported name, so later reports
        // carry the platform last tried.
        reporter.setChannel(platform);
        switch (platform) {
            case "gdt":
                this.platform = new GdtRewardAd();
                break;
            case "ylb":
                this.platform = new YlbRewardAd();
                break;
            case "wanwei":
                this.platform = new WanweiAd();
                break;
            // An unrecognised name leaves no platform and counts as its error, so the next
            // placement is tried.
            default:
                this.platform = null;
                listener.onAdError("不支持的广告平台：" + platform);
                return;
        }
        // Cleared before init so that a ready flag left by the previous platform cannot let showAd
        // use the new one early.
        ready = false;
        this.platform.init((Activity)context, slotId, listener);
        startPlatformLoad();
    }

    public boolean isReady() {
        if (platform != null) {
            return platform.isReady();
        }
        return false;
    }

    @Override
    public void onError(String errMsg) {
        // A failed config fetch goes straight to the caller, because no placements exist yet to
        // fall back on.
        callback.onAdError(errMsg);
    }
}
