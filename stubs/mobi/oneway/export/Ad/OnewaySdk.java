// Stand-in for the Oneway SDK's OnewaySdk (not served here): keeps the publish id it was configured
// with and the debug flag; OWRewardedAd refuses to load before configure.
package mobi.oneway.export.Ad;

import android.content.Context;

public class OnewaySdk {

    private static volatile String publishId;

    private static volatile boolean debugMode;

    public static void configure(Context context, String publishId) {
        if (context != null && publishId != null && !publishId.isEmpty()) {
            OnewaySdk.publishId = publishId;
        }
    }

    public static void setDebugMode(boolean debugMode) {
        OnewaySdk.debugMode = debugMode;
    }

    static boolean isConfigured() {
        return publishId != null;
    }
}
