/*
 * Adapts the imported SDK's rewarded ad to PlatformAd. init only builds a request from the slot id
 * and keeps the listener. loadAD submits that request, and on success stores the returned ad,
 * reports ready and registers event forwarding. isReady and showAd depend only on whether an ad
 * has been stored.
 */
package com.welralix.adsdk.loader.platform.ylb;

import android.app.Activity;

import com.pelridex.sdk.d_2;
import com.pelridex.sdk.e_2;
import com.pelridex.sdk.f_2;
import com.welralix.adsdk.listener.AdEventListener;
import com.welralix.adsdk.loader.platform.PlatformAd;

public class YlbRewardAd implements PlatformAd {
    private e_2 request;
    private AdEventListener callback;
    private f_2 ad;

    @Override
    public void init(Activity activity, String slotId, AdEventListener listener) {
        e_2.a_2 builder = new e_2.a_2();
        builder.a(slotId);
        builder.a(1);
        request = builder.a();
        // init must run before loadAD, which reads both the request and this listener.
        callback = listener;
    }

    @Override
    public void loadAD() {
        d_2.a().a(request, new f_2.b_2() {

            @Override
            public void a(f_2 ad) {
                // 成功加载
                if (ad != null) {
                    // A null result stores nothing and sends no callback, so the loader neither
                    // becomes ready nor moves to its next placement.
                    YlbRewardAd.this.ad = ad;
                    callback.onAdReady();
                    ad.a(new f_2.a_2() {
                        @Override
                        public void a(boolean flag, int i, String s) {
                            // Only a true flag forwards onReward; other values are ignored.
                            if (flag) {
                                callback.onReward();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            // A show is also reported as an exposure, since both events are
                            // forwarded from this one callback.
                            callback.onAdShow();
                            callback.onAdExpose();
                        }

                        @Override
                        public void onAdClick() {
                            callback.onAdClick();
                        }

                        @Override
                        public void onVideoComplete() {
                            callback.onVideoComplete();
                        }

                        @Override
                        public void onAdClose() {
                            callback.onAdClose();
                        }
                    });
                }
            }

            @Override
            public void onError(int i, String s) {
                // 加载失败
                callback.onAdError(s);
            }
        });
    }

    @Override
    public boolean isReady() {
        return ad != null;
    }

    @Override
    public void showAd(Activity activity, String platformName) {
        if (ad != null) {
            ad.showRewardVideoAd(activity);
        }
    }
}
