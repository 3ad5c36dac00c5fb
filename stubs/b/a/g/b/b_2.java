// Stand-in for the TopOn/AnyThink ad SDK's ATSplashAdListener (obfuscated name b.a.g.b.b_2).
package b.a.g.b;

import b.a.d.b.a_2;
import b.a.d.b.m;

public interface b_2 {
    void onAdLoaded();

    /** onNoAdError. */
    void a(m adError);

    /** onAdClick. */
    void a(a_2 adInfo);

    /** onAdShow. */
    void b(a_2 adInfo);

    /** onAdDismiss. */
    void c(a_2 adInfo);
}
