// Stand-in for the TopOn/AnyThink ad SDK's ATNativeNetworkListener (obfuscated name
// com.anythink.nativead.api.f_2).
package com.anythink.nativead.api;

import b.a.d.b.m;

public interface f_2 {
    /** onNativeAdLoaded. */
    void a();

    /** onNativeAdLoadFail. */
    void a(m adError);
}
