// Stand-in for the TopOn/AnyThink ad SDK's Pangle (toutiao) request info for a splash's first
// request: which app and slot of that network to ask.
package com.anythink.network.toutiao;

import b.a.d.b.h;

public class TTATRequestInfo extends h {
    private final String appId;
    private final String slotId;
    private final boolean isNativeSplash;

    public TTATRequestInfo(String appId, String slotId, boolean isNativeSplash) {
        this.appId = appId;
        this.slotId = slotId;
        this.isNativeSplash = isNativeSplash;
    }
}
