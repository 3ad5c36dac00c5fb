// Stand-in for the TopOn/AnyThink ad SDK's ATSDK (obfuscated name b.a.d.b.k): SDK set-up statics.
// Part of a plain ad network that always has a blank ad; written from the calls in this tree.
package b.a.d.b;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class k {
    static final String TAG = "anythink";

    static Context appContext;
    static String appId;
    static String appKey;
    static String channel;
    static boolean networkLogDebug;
    static int gdprLevel;
    static final Set<String> noFillPlacements = new HashSet<>();

    /**
     * For tests only: makes every later load of this placement fail with an AdError ("no fill")
     * while noFill is true. By default every placement fills.
     */
    public static void setNoFill(String placementId, boolean noFill) {
        synchronized (noFillPlacements) {
            if (noFill) {
                noFillPlacements.add(placementId);
            } else {
                noFillPlacements.remove(placementId);
            }
        }
    }

    /** integrationChecking: logs the SDK's set-up state. */
    public static void a(Context context) {
        Log.i(TAG, "integration check: initialized=" + (appId != null) + ", appId=" + appId
                + ", channel=" + channel + ", network=blank");
    }

    /** setNetworkLogDebug. */
    public static void a(boolean debug) {
        networkLogDebug = debug;
    }

    /** setChannel. */
    public static void a(String channelName) {
        channel = channelName;
    }

    /** init: after this, loads are served by the blank network. */
    public static void a(Context context, String id, String key) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appId = id;
        appKey = key;
        Log.i(TAG, "init appId=" + id);
    }

    /** setGDPRUploadDataLevel. */
    public static void a(Context context, int level) {
        gdprLevel = level;
    }
}
