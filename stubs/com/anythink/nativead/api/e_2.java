// Stand-in for the TopOn/AnyThink ad SDK's ATNativeEventListener (obfuscated name
// com.anythink.nativead.api.e_2).
package com.anythink.nativead.api;

import b.a.d.b.a_2;

public interface e_2 {
    /** onAdClicked. */
    void a(ATNativeAdView view, a_2 adInfo);

    /** onAdImpressed. */
    void b(ATNativeAdView view, a_2 adInfo);

    /** onAdVideoEnd. */
    void a(ATNativeAdView view);

    /** onAdVideoProgress. */
    void a(ATNativeAdView view, int progress);

    /** onAdVideoStart. */
    void b(ATNativeAdView view);
}
