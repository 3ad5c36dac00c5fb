/*
 * Gives callers one entry point for native, interstitial, reward-video and banner ads and forwards
 * each call to the matching handler singleton. Every public method first checks MainApp's ad
 * status and returns at once when getAdstatus() returns 1, so no handler is even fetched then.
 * Handlers are fetched lazily into fields on first use and reused afterwards.
 */
package com.yg.step.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.yg.step.MainApp;

/**
 * Routes ad calls to the handler singletons.
 */
public class AdManager {
    /**
     * Created on the first getInstance() call and kept for the life of the process; nothing here
     * resets it.
     */
    private static AdManager instance;
    private NativeAdHandler nativeAd;
    private InterstitialAdHandler interstitialAd;
    private RewardVideoAdManager rewardVideoAd;
    private BannerAdHandler bannerAd;

    public static AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public void showNativeAd(Context context, String scenes, FrameLayout container, final int width) {
        if (MainApp.getApplication().getAdstatus() == 1) return;

        if (nativeAd == null) nativeAd = NativeAdHandler.getInstance();
        nativeAd.loadNativeAd(scenes, context, container, width);
    }

    /**
     * Prepares three handler types in a fixed order: native placements at the given width, then
     * interstitials, then reward videos. Banners are not touched here and are fetched only by
     * showBannerAd.
     */
    public void loadAds(Activity activity, final int width) {
        if (MainApp.getApplication().getAdstatus() == 1) return;

        if (nativeAd == null) nativeAd = NativeAdHandler.getInstance();
        nativeAd.cachePlacements(activity, width);

        if (interstitialAd == null) interstitialAd = InterstitialAdHandler.getInstance();
        interstitialAd.cacheInterstitial(activity);

        if (rewardVideoAd == null) rewardVideoAd = RewardVideoAdManager.getInstance();
        rewardVideoAd.cacheRewardVideos(activity);
    }

    public void showRewardVideo(Activity activity, String scenes, RewardVideoCallback callback) {
        if (MainApp.getApplication().getAdstatus() == 1) return;

        if (rewardVideoAd == null)
            rewardVideoAd = RewardVideoAdManager.getInstance();
        rewardVideoAd.showRewardVideo(activity, scenes, callback);
    }

    public void showInterstitial(Activity activity, String scenes) {
        if (MainApp.getApplication().getAdstatus() == 1) return;

        if (interstitialAd == null)
            interstitialAd = InterstitialAdHandler.getInstance();
        interstitialAd.showInterstitial(activity, scenes);
    }

    public void showBannerAd(Context context, String scenes, FrameLayout container, int height) {
        if (MainApp.getApplication().getAdstatus() == 1) return;

        if (bannerAd == null) bannerAd = BannerAdHandler.getInstance();
        bannerAd.showBanner(context, scenes, container, height);
    }
}
