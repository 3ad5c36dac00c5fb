// Stand-in for the TopOn/AnyThink ad SDK's ATNativeAdRenderer (obfuscated name
// com.anythink.nativead.api.b_2): the app's own view for a native ad.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface b_2<T> {
    /** createView. */
    View a(Context context, int networkFirmId);

    /** renderAdView. */
    void a(View view, T ad);
}
