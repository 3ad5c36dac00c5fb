// Part of the TopOn/AnyThink ad SDK stand-in (no class of the SDK): the blank ad network behind the
// ad formats. It decides whether a load fills, keeps loaded ads per format and placement, and posts
// every callback to the main looper.
package b.a.d.b;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class BlankAdNetwork {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Object> LOADED = new HashMap<>();
    private static int showCount;

    private BlankAdNetwork() {
    }

    /** Null when the load fills; otherwise the AdError the load fails with. */
    public static m loadError(String placementId) {
        if (k.appId == null) {
            return new m("2002", "SDK not initialized, call init before loading ads", "", "", "");
        }
        if (placementId == null || placementId.length() == 0) {
            return new m("3001", "placement id is empty", "", "", "");
        }
        synchronized (k.noFillPlacements) {
            if (k.noFillPlacements.contains(placementId)) {
                return new m("4001", "no fill", "204", "no fill", "blank network: no fill for " + placementId);
            }
        }
        return null;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void log(String message) {
        if (k.networkLogDebug) {
            Log.d(k.TAG, message);
        }
    }

    /** Keeps a loaded ad until it is taken (shown). */
    public static synchronized void putLoaded(String format, String placementId, Object ad) {
        LOADED.put(format + "/" + placementId, ad);
    }

    public static synchronized Object peekLoaded(String format, String placementId) {
        return LOADED.get(format + "/" + placementId);
    }

    public static synchronized Object takeLoaded(String format, String placementId) {
        return LOADED.remove(format + "/" + placementId);
    }

    /** The info of one show of a blank ad. */
    public static a_2 adInfo(String format, String placementId, String scenarioId) {
        int n;
        synchronized (BlankAdNetwork.class) {
            n = ++showCount;
        }
        return new a_2(placementId, format, scenarioId == null ? "" : scenarioId, "blank-" + n);
    }
}
