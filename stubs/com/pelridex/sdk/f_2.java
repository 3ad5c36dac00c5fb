// Stand-in for the "ylb" ad SDK's loaded reward video (class f_2, not served here) and its listener
// types: b_2 (load result) and a_2 (interaction). A blank ad: a show plays nothing but reports
// show, the reward for the request's slot and amount, completion and close, posted to the main looper.
package com.pelridex.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class f_2 {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final e_2 request;

    private a_2 listener;

    f_2(e_2 request) {
        this.request = request;
    }

    // interaction listener
    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onAdShow();
                listener.a(true, request.amount, request.slotId);
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }

    // interaction listener
    public interface a_2 {

        // reward verified
        void a(boolean rewardVerify, int amount, String name);

        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onAdClose();
    }

    // load listener
    public interface b_2 {

        // loaded
        void a(f_2 ad);

        void onError(int code, String msg);
    }
}
