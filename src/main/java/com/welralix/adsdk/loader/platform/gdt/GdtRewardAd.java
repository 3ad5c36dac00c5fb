/*
 * Wraps one rewarded-video ad from the imported SDK behind PlatformAd and translates its callbacks
 * into AdEventListener calls. init builds the ad and must run before loadAD. The ready flag is set
 * when the SDK reports a load, and it gates showAd, which also checks the ad's validity.
 */
package com.welralix.adsdk.loader.platform.gdt;

import android.app.Activity;
import android.widget.Toast;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;
import com.welralix.adsdk.listener.AdEventListener;
import com.welralix.adsdk.loader.platform.PlatformAd;

import java.util.Map;

public class GdtRewardAd implements PlatformAd {
    private RewardVideoAD rewardAd;
    private boolean ready;

    @Override
    public void init(Activity activity, String slotId, final AdEventListener listener) {
        // Every SDK error, including load failures, becomes the same fixed message, so the
        // loader's fallback never sees the SDK's error details.
        rewardAd = new RewardVideoAD(activity, slotId, new RewardVideoADListener() {
            // 广告加载完毕
            @Override
            public void onADLoad() {
                //此回调之后才可以调用广告展示接口
                ready = true;
                listener.onAdReady();
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onReward(Map<String, Object> map) {
                listener.onReward();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onADShow() {
                listener.onAdShow();
            }

            @Override
            public void onADExpose() {
                listener.onAdExpose();
            }

            @Override
            public void onADClick() {
                listener.onAdClick();
            }

            @Override
            public void onADClose() {
                listener.onAdClose();
            }

            @Override
            public void onError(AdError adError) {
                listener.onAdError("视频播放失败");
            }
        }, true);
        // Verification options are attached once at init, before any load is started.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions
                .Builder()
                .setCustomData("APP's custom data")
                .setUserId("APP's user id for server verify")
                .build();
        rewardAd.setServerSideVerificationOptions(options);
        // ready is cleared only here and set only in onADLoad. After a show it stays true, so
        // repeat shows are caught by the validity check below.
        ready = false;
    }

    @Override
    public void loadAD() {
        rewardAd.loadAD();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void showAd(Activity activity, String platformName) {
        // Without a completed load this only shows a toast; no error is sent to the listener.
        if (!ready || rewardAd == null) {
            Toast.makeText(activity, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
            return;
        }

        VideoAdValidity validity = rewardAd.checkValidity();

        // SHOWED and OVERDUE show a toast and abort. NONE_CACHE shows a toast but falls through to
        // showAD, as VALID does.
        switch (validity) {
            case SHOWED:
                Toast.makeText(activity, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
                return;
            case OVERDUE:
                Toast.makeText(activity, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
                return;
            case NONE_CACHE:
                Toast.makeText(activity,"广告素材未缓存成功", Toast.LENGTH_LONG).show();
                break;
            case VALID:
                break;
        }

        rewardAd.showAD(activity);
    }
}
