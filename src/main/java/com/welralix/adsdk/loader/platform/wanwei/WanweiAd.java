/*
 * Adapts the OWRewardedAd reward video to the PlatformAd contract. init builds the ad with a
 * listener that turns each ad callback into AdEventListener calls. loadAD then starts loading, and
 * showAd plays the ad once isReady is true. The rewardAd field set by init is the only state, so
 * init must run before loadAD.
 */
package com.welralix.adsdk.loader.platform.wanwei;

import android.app.Activity;

import com.welralix.adsdk.listener.AdEventListener;
import com.welralix.adsdk.loader.platform.PlatformAd;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * 万维激励视频，包装 OWRewardedAd
 */
public class WanweiAd implements PlatformAd {
    private OWRewardedAd rewardAd;

    @Override
    public void init(Activity activity, String slotId, final AdEventListener listener) {
        rewardAd = new OWRewardedAd(activity, slotId, new OWRewardedAdListener() {
            // 广告加载完毕
            @Override
            public void onAdReady() {
                listener.onAdReady();
            }

            @Override
            public void onAdShow(String tag) {
                // One show callback fires both onAdShow and onAdExpose, so listeners see them back
                // to back in that order.
                listener.onAdShow();
                listener.onAdExpose();
            }

            @Override
            public void onAdClick(String tag) {
                listener.onAdClick();
            }

            @Override
            public void onAdClose(String tag, OnewayAdCloseType type) {
                listener.onAdClose();
            }

            // 播放完成才发奖励
            @Override
            public void onAdFinish(String tag, OnewayAdCloseType type, String sessionId) {
                // Any other close type gives no reward and no completion event, though onAdClose
                // still fires from the close callback.
                if (type == OnewayAdCloseType.COMPLETED) {
                    listener.onReward();
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onSdkError(OnewaySdkError error, String message) {
                listener.onAdError(message);
            }
        });
    }

    @Override
    public void loadAD() {
        rewardAd.loadAd();
    }

    @Override
    public boolean isReady() {
        return rewardAd != null && rewardAd.isReady();
    }

    @Override
    public void showAd(Activity activity, String platformName) {
        // When the ad is not ready the call does nothing, and no listener event follows.
        if (rewardAd != null && rewardAd.isReady()) {
            rewardAd.show(activity, platformName);
        }
    }
}
