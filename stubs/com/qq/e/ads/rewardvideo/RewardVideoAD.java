// Stand-in for the Tencent GDT SDK's RewardVideoAD (not served here). A network that always has a
// blank ad: a load succeeds once the SDK was initialised with an app id and the position id is not
// empty, and a show plays nothing but reports show, exposure, reward, completion and close. Every
// callback is posted to the main looper.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {

    private static final int ERROR_NOT_INITIALISED = 2001;

    private static final int ERROR_NO_POS_ID = 2002;

    private static final int ERROR_NOT_LOADED = 2003;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String posId;

    private final RewardVideoADListener listener;

    private ServerSideVerificationOptions options;

    private VideoAdValidity validity = VideoAdValidity.NONE_CACHE;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        if (GDTADManager.getInstance().getAppId() == null) {
            postError(ERROR_NOT_INITIALISED, "SDK not initialised, call GDTADManager.initWith first");
            return;
        }
        if (posId == null || posId.isEmpty()) {
            postError(ERROR_NO_POS_ID, "empty posId");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                validity = VideoAdValidity.VALID;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public VideoAdValidity checkValidity() {
        return validity;
    }

    public void showAD(Activity activity) {
        if (validity != VideoAdValidity.VALID) {
            postError(ERROR_NOT_LOADED, "no loaded ad to show: " + validity);
            return;
        }
        validity = VideoAdValidity.SHOWED;
        final Map<String, Object> reward = new HashMap<>();
        if (options != null) {
            reward.put("userId", options.userId);
            reward.put("customData", options.customData);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onReward(reward);
                listener.onVideoComplete();
                listener.onADClose();
            }
        });
    }

    private void postError(final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new AdError(code, msg));
            }
        });
    }
}
