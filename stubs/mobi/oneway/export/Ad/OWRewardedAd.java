// Stand-in for the Oneway SDK's OWRewardedAd (not served here). A network that always has a blank
// ad: a load is ready once OnewaySdk was configured, and a show plays nothing but reports show, a
// completed finish and close. Every callback is posted to the main looper.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWRewardedAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String placementId;

    private final OWRewardedAdListener listener;

    private volatile boolean ready;

    public OWRewardedAd(Activity activity, String placementId, OWRewardedAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        if (!OnewaySdk.isConfigured()) {
            postError(OnewaySdkError.NOT_CONFIGURED, "OnewaySdk is not configured");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, final String tag) {
        if (!ready) {
            postError(OnewaySdkError.SHOW_ERROR, "placement " + placementId + " is not ready");
            return;
        }
        ready = false;
        final String sessionId = UUID.randomUUID().toString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(tag);
                listener.onAdFinish(tag, OnewayAdCloseType.COMPLETED, sessionId);
                listener.onAdClose(tag, OnewayAdCloseType.COMPLETED);
            }
        });
    }

    private void postError(final OnewaySdkError error, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkError(error, message);
            }
        });
    }
}
