// Stand-in for the TopOn/AnyThink ad SDK's ATInterstitialListener (obfuscated name b.a.e.b.c_2).
package b.a.e.b;

import b.a.d.b.a_2;
import b.a.d.b.m;

public interface c_2 {
    /** onInterstitialAdLoaded. */
    void a();

    /** onInterstitialAdLoadFail. */
    void b(m adError);

    /** onInterstitialAdVideoStart. */
    void a(a_2 adInfo);

    /** onInterstitialAdVideoEnd. */
    void b(a_2 adInfo);

    /** onInterstitialAdVideoError. */
    void a(m adError);

    /** onInterstitialAdClose. */
    void c(a_2 adInfo);

    /** onInterstitialAdShow. */
    void d(a_2 adInfo);

    /** onInterstitialAdClicked. */
    void e(a_2 adInfo);
}
