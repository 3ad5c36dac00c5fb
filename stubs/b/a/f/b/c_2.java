// Stand-in for the TopOn/AnyThink ad SDK's ATRewardVideoListener (obfuscated name b.a.f.b.c_2).
package b.a.f.b;

import b.a.d.b.a_2;
import b.a.d.b.m;

public interface c_2 {
    /** onRewardedVideoAdLoaded. */
    void b();

    /** onRewardedVideoAdFailed. */
    void a(m adError);

    /** onReward. */
    void c(a_2 adInfo);

    /** onRewardedVideoAdPlayClicked. */
    void d(a_2 adInfo);

    /** onRewardedVideoAdPlayStart. */
    void e(a_2 adInfo);

    /** onRewardedVideoAdClosed. */
    void b(a_2 adInfo);

    /** onRewardedVideoAdPlayEnd. */
    void a(a_2 adInfo);

    /** onRewardedVideoAdPlayFailed. */
    void a(m adError, a_2 adInfo);
}
