// Stand-in for the TopOn/AnyThink ad SDK's ATBannerListener (obfuscated name
// com.anythink.banner.api.b_2).
package com.anythink.banner.api;

import b.a.d.b.a_2;
import b.a.d.b.m;

public interface b_2 {
    /** onBannerLoaded. */
    void a();

    /** onBannerFailed. */
    void b(m adError);

    /** onBannerClicked. */
    void c(a_2 adInfo);

    /** onBannerShow. */
    void b(a_2 adInfo);

    /** onBannerClose. */
    void d(a_2 adInfo);

    /** onBannerAutoRefreshed. */
    void a(a_2 adInfo);

    /** onBannerAutoRefreshFail. */
    void a(m adError);
}
