// Stand-in for the TopOn/AnyThink ad SDK's ATInterstitial (obfuscated name b.a.e.b.a_2), served by
// the blank ad network: a load fills (callback posted to the main looper), a show reports show and
// then close.
package b.a.e.b;

import android.app.Activity;
import android.content.Context;

import b.a.d.b.BlankAdNetwork;
import b.a.d.b.m;

public class a_2 {
    private static final String FORMAT = "Interstitial";

    private final String placementId;
    private c_2 listener;

    public a_2(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** setAdListener. */
    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** load. */
    public void b() {
        final m error = BlankAdNetwork.loadError(placementId);
        BlankAdNetwork.log("interstitial load " + placementId);
        BlankAdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (listener != null) {
                        listener.b(error);
                    }
                    return;
                }
                BlankAdNetwork.putLoaded(FORMAT, placementId, Boolean.TRUE);
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    /** isAdReady. */
    public boolean a() {
        return BlankAdNetwork.peekLoaded(FORMAT, placementId) != null;
    }

    /** show: uses up the loaded ad; nothing happens when none is loaded. */
    public void a(Activity activity, String scenario) {
        if (BlankAdNetwork.takeLoaded(FORMAT, placementId) == null) {
            BlankAdNetwork.log("interstitial show without a loaded ad " + placementId);
            return;
        }
        final b.a.d.b.a_2 info = BlankAdNetwork.adInfo(FORMAT, placementId, scenario);
        BlankAdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.d(info);
                }
            }
        });
        BlankAdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.c(info);
                }
            }
        });
    }
}
