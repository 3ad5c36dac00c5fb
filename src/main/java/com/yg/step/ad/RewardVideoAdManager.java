/*
 * Loads and plays reward videos for named placements, reports progress to a RewardVideoCallback
 * and calls the hosting BaseActivity's loading dialog. cacheRewardVideos builds objects for the
 * configured IDs. showRewardVideo maps a placement name to an ad unit and a scenario, attaches a
 * listener to a fresh a_2, and calls a(activity, scenario) at once when a() returns true.
 * Otherwise it calls b() and leaves that call to the listener's no-argument b() callback, which a
 * one-element flag shared with the listener can cancel.
 */
package com.yg.step.ad;

import android.app.Activity;
import android.util.Log;

import b.a.d.b.m;
import b.a.f.b.a_2;
import b.a.f.b.c_2;

import com.yg.step.ui.activity.BaseActivity;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.ToastUtils;

public class RewardVideoAdManager {
    /**
     * Lazily created in getInstance(). The class keeps no other state, since every show builds its
     * own ad object.
     */
    private static RewardVideoAdManager instance;
    private static String TAG = "RewardVedioAdHandler";

    public static RewardVideoAdManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoAdManager();
        }
        return instance;
    }

    /**
     * 缓存激励视频
     */
    public void cacheRewardVideos(Activity activity) {
        // Creates one a_2 per entry of AdPlacementIds.rewardVideoIds; nothing here keeps the created
        // objects.
        for (int i = 0; i < AdPlacementIds.rewardVideoIds.length; i++) {
            a_2 rewardVideoAd = new a_2(activity, AdPlacementIds.rewardVideoIds[i]);
            LogUtils.logWarning(TAG, "StartCashAd 缓存激励视频：" + AdPlacementIds.rewardVideoIds[i]);
            rewardVideoAd.b();
        }
    }

    /**
     * Returns without any callback when activity is null. A null placement makes the switch throw
     * NullPointerException, and a name not listed leaves adUnitId and scenario at their initial
     * values. Example: "box" selects the same ad unit as "walk" but its own scenario.
     */
    public void showRewardVideo(Activity activity, final String placement, final RewardVideoCallback callback) {
        if (activity == null) return;

        String adUnitId = "", scenario = "";
        switch (placement) {
            case "walk":
                adUnitId = "YOUR_PLACEMENT_ID_1";
                scenario = "YOUR_WALK_SCENARIO_ID";
                break;
            case "drink":
                adUnitId = "YOUR_PLACEMENT_ID_2";
                scenario = "YOUR_DRINK_SCENARIO_ID";
                break;
            case "box":
                adUnitId = "YOUR_PLACEMENT_ID_1";
                scenario = "YOUR_BOX_SCENARIO_ID";
                break;
            case "lottery":
                adUnitId = "YOUR_PLACEMENT_ID_1";
                scenario = "YOUR_LOTTERY_SCENARIO_ID";
                break;
            case "video_1":
                adUnitId = "YOUR_PLACEMENT_ID_2";
                scenario = "YOUR_VIDEO_1_SCENARIO_ID";
                break;
            case "video_2":
                adUnitId = "YOUR_PLACEMENT_ID_2";
                scenario = "YOUR_VIDEO_2_SCENARIO_ID";
                break;
            case "video_3":
                adUnitId = "YOUR_PLACEMENT_ID_2";
                scenario = "YOUR_VIDEO_3_SCENARIO_ID";
                break;
            case "sport_1":
                adUnitId = "YOUR_PLACEMENT_ID_2";
                scenario = "YOUR_SPORT_1_SCENARIO_ID";
                break;
            case "sport":
                adUnitId = "YOUR_PLACEMENT_ID_1";
                scenario = "YOUR_SPORT_SCENARIO_ID";
                break;
        }

        // Only a BaseActivity gets the dialog calls. The listener repeats the same instanceof
        // check before each loadingDialog.a(), so other activities skip all dialog handling.
        if (activity instanceof BaseActivity) {
            com.xiasuhuei321.loadingdialog.view.LoadingDialog dialog = ((BaseActivity) activity).loadingDialog;
            dialog.b("正在加载视频...");
            dialog.f();
        }
        //根据广告位ID创建广告对象。
        final Boolean[] showOnLoad = {true};
        // The scenario is copied into a final local, and the flag lives in a one-element array,
        // because the anonymous listener can capture only effectively final variables while the
        // close callback must still change the flag.
        final String adScenario = scenario;
        final a_2 rewardVideoAd = new a_2(activity, adUnitId);
        rewardVideoAd.a(new c_2() {
            @Override
            public void b() {
                //激励视频广告缓存成功的回调。
                Log.i(TAG, "onRewardedVideoAdLoaded");
                // The caller gets onLoaded before a(activity, adScenario) runs and before the
                // dialog's a(), even when showOnLoad is false.
                if (callback != null)
                    callback.onLoaded();
                // Opens the ad only while showOnLoad holds true; the close callback clears it, so
                // a load finishing after a close does not open the ad again.
                if (showOnLoad[0])
                    rewardVideoAd.a(activity, adScenario);
                if (activity instanceof BaseActivity)
                    ((BaseActivity) activity).loadingDialog.a();
            }

            @Override
            public void a(m error) {
                Log.i(TAG, "onRewardedVideoAdFailed error:" + error.f());
                //激励视频广告请求广告或者广告缓存失败的回调。
                ToastUtils.show("视频加载失败，请稍后再试~");
                error.f();
                if (callback != null)
                    callback.onFailed();
                // Exceptions from ErrorReporter are swallowed so the dialog's a() below still runs
                // after a failed report.
                try {
                    ErrorReporter.uploadTopOnError(error);
                } catch (Exception e) {
                }
                if (activity instanceof BaseActivity)
                    ((BaseActivity) activity).loadingDialog.a();
            }

            @Override
            public void c(b.a.d.b.a_2 adInfo) {
                Log.e(TAG, "onReward:\n" + adInfo.toString());
                //激励视频广告播放达到激励条件的回调。
                if (callback != null)
                    callback.onRewarded();
                try {
                    if (activity instanceof BaseActivity)
                        ((BaseActivity) activity).loadingDialog.a();
                } catch (Exception e) {
                }
            }

            @Override
            public void d(b.a.d.b.a_2 adInfo) {
                Log.i(TAG, "onRewardedVideoAdPlayClicked:\n" + adInfo.toString());
                //激励视频广告被点击的回调。
            }

            @Override
            public void e(b.a.d.b.a_2 adInfo) {
                Log.i(TAG, "onRewardedVideoAdPlayStart:\n" + adInfo.toString());
                //激励视频广告视频开始播放的回调。
            }

            // After showOnLoad is cleared here and b() is called again, a later no-argument b()
            // callback on this object still runs onLoaded and the dialog's a(), but not
            // a(activity, adScenario).
            @Override
            public void b(b.a.d.b.a_2 adInfo) {
                showOnLoad[0] = false;
                rewardVideoAd.b();
                Log.i(TAG, "onRewardedVideoAdClosed:\n" + adInfo.toString());
                //激励视频广告被关闭的回调。
            }

            @Override
            public void a(b.a.d.b.a_2 adInfo) {
                Log.i(TAG, "onRewardedVideoAdPlayEnd:\n" + adInfo.toString());
                //激励视频广告视频播放结束的回调。
                try {
                    if (activity instanceof BaseActivity)
                        ((BaseActivity) activity).loadingDialog.a();
                } catch (Exception e) {
                }
            }

            @Override
            public void a(m error, b.a.d.b.a_2 adInfo) {
                Log.i(TAG, "onRewardedVideoAdPlayFailed error:" + error.f());
                //激励视频广告视频播放失败的回调。
                try {
                    if (activity instanceof BaseActivity)
                        ((BaseActivity) activity).loadingDialog.a();
                } catch (Exception e) {
                }
                // Both failure callbacks can call onFailed, so a caller may receive it after
                // onLoaded has already fired for the same object.
                if (callback != null)
                    callback.onFailed();
            }
        });
        // When a() returns true, the listener's showOnLoad branch plays no part in this call.
        // Otherwise the flag is set true again before b(), although it already starts true.
        if (rewardVideoAd.a()) {
            LogUtils.logWarning(TAG, "showRewardVideoAd 该广告位激励视频已缓存过");
            rewardVideoAd.a(activity, adScenario);
        } else {
            LogUtils.logWarning(TAG, "showRewardVideoAd 该广告位激励视频未缓存过");
            showOnLoad[0] = true;
            rewardVideoAd.b();
        }
    }
}
