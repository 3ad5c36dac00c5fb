// Stand-in for the TopOn/AnyThink ad SDK's ATSplashAd (obfuscated name b.a.g.b.a_2), served by the
// blank ad network: a load fills (callback posted to the main looper); a show adds a blank view to
// the container, then reports show and dismiss.
package b.a.g.b;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import b.a.d.b.BlankAdNetwork;
import b.a.d.b.h;
import b.a.d.b.m;

import java.util.Map;

public class a_2 {
    private static final String FORMAT = "Splash";

    private final String placementId;
    private b_2 listener;
    private boolean destroyed;

    public a_2(Context context, String placementId, h requestInfo, b_2 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * checkSplashDefaultConfigList: the blank network has no default config to check, so the
     * placement is only logged.
     */
    public static void a(Context context, String placementId, Map<String, Object> extra) {
        BlankAdNetwork.log("splash default config check " + placementId);
    }

    /** isAdReady. */
    public boolean a() {
        return BlankAdNetwork.peekLoaded(FORMAT, placementId) != null;
    }

    /** loadAd. */
    public void b() {
        final m error = BlankAdNetwork.loadError(placementId);
        BlankAdNetwork.log("splash load " + placementId);
        BlankAdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (error != null) {
                    listener.a(error);
                    return;
                }
                BlankAdNetwork.putLoaded(FORMAT, placementId, Boolean.TRUE);
                listener.onAdLoaded();
            }
        });
    }

    /** show: uses up the loaded ad; nothing happens when none is loaded. */
    public void a(Activity activity, ViewGroup container) {
        if (destroyed || BlankAdNetwork.takeLoaded(FORMAT, placementId) == null) {
            BlankAdNetwork.log("splash show without a loaded ad " + placementId);
            return;
        }
        View blank = new View(activity);
        container.addView(blank, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final b.a.d.b.a_2 info = BlankAdNetwork.adInfo(FORMAT, placementId, "");
        BlankAdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.b(info);
                }
            }
        });
        BlankAdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.c(info);
                }
            }
        });
    }

    /** onDestory: no callback is reported after it. */
    public void c() {
        destroyed = true;
    }
}
