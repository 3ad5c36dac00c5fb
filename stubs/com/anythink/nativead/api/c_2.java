// Stand-in for the TopOn/AnyThink ad SDK's ATNativeDislikeListener (obfuscated name
// com.anythink.nativead.api.c_2).
package com.anythink.nativead.api;

import b.a.d.b.a_2;

public interface c_2 {
    /** onAdCloseButtonClick. */
    void a(ATNativeAdView view, a_2 adInfo);
}
