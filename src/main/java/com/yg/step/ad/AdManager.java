package com.yg.step.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.yg.step.MainApp;

/**
 * Routes ad calls to the handler singletons; the bannerAd field holds NativeAdHandler and the
 * feedAd field holds BannerAdHandler.
 */
public class AdManager {
    private static AdManager instance;
    private NativeAdHandler bannerAd;
    private InterstitialAdHandler interstitialAd;
    private RewardVideoAdManager rewardVideoAd;
    private BannerAdHandler feedAd;

    public static AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public void showBanner(Context context, String scenes, FrameLayout container, final int h) {
        // Ad status 1 turns all ads off. Every method returns at this check, and showRewardVideo
        // then never calls its callback.
        if (MainApp.getApplication().getAdstatus() == 1) return;

        if (bannerAd == null) bannerAd = NativeAdHandler.getInstance();
        bannerAd.loadNativeAd(scenes, context, container, h);
    }

    /**
     * Warms native, interstitial and reward video caches in that order.
     */
    public void loadAds(Activity activity, final int h) {
        if (MainApp.getApplication().getAdstatus() == 1) return;

        if (bannerAd == null) bannerAd = NativeAdHandler.getInstance();
        bannerAd.cachePlacements(activity, h);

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

    public void showFeedAd(Context context, String scenes, FrameLayout container, int h) {
        if (MainApp.getApplication().getAdstatus() == 1) return;

        if (feedAd == null) feedAd = BannerAdHandler.getInstance();
        feedAd.showBanner(context, scenes, container, h);
    }
}
