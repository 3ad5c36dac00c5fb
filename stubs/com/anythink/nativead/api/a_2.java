// Stand-in for the TopOn/AnyThink ad SDK's ATNative (obfuscated name com.anythink.nativead.api.a_2),
// served by the blank ad network: makeAdRequest fills (callback posted to the main looper) and
// getNativeAd then hands out the loaded blank ad once (null before a load).
package com.anythink.nativead.api;

import android.content.Context;

import b.a.d.b.BlankAdNetwork;
import b.a.d.b.m;

import java.util.Map;

public class a_2 {
    private static final String FORMAT = "Native";

    private final String placementId;
    private final f_2 listener;
    private Map<String, Object> localExtra;

    public a_2(Context context, String placementId, f_2 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** setLocalExtra. */
    public void a(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /** makeAdRequest. */
    public void c() {
        final m error = BlankAdNetwork.loadError(placementId);
        BlankAdNetwork.log("native load " + placementId + " extra=" + localExtra);
        BlankAdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (listener != null) {
                        listener.a(error);
                    }
                    return;
                }
                BlankAdNetwork.putLoaded(FORMAT, placementId, new h(new com.anythink.nativead.c.b.a_2()));
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    /** getNativeAd: the loaded ad, taken from the cache; null when none is loaded. */
    public h a() {
        return (h) BlankAdNetwork.takeLoaded(FORMAT, placementId);
    }
}
