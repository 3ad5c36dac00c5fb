// Stand-in for the Tencent GDT SDK's GDTADManager (not served here): remembers the app id the SDK
// was initialised with, which the stand-in RewardVideoAD needs before it loads.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private volatile String appId;

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        if (context == null || appId == null || appId.isEmpty()) {
            return false;
        }
        this.appId = appId;
        return true;
    }

    /** The app id given to initWith, or null before a successful init (read by RewardVideoAD). */
    public String getAppId() {
        return appId;
    }
}
