// Stand-in for the TopOn/AnyThink ad SDK's NativeAd (obfuscated name com.anythink.nativead.api.h):
// one loaded blank native ad. Rendering uses the app's renderer; prepare only keeps the click views.
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class h {
    private final com.anythink.nativead.c.b.a_2 customAd;
    private e_2 eventListener;
    private c_2 dislikeListener;
    private final List<View> clickViews = new ArrayList<>();

    h(com.anythink.nativead.c.b.a_2 customAd) {
        this.customAd = customAd;
    }

    /** setNativeEventListener. */
    public void a(e_2 listener) {
        this.eventListener = listener;
    }

    /** setDislikeCallbackListener. */
    public void a(c_2 listener) {
        this.dislikeListener = listener;
    }

    /** renderAdView: the renderer creates the view, it is put in adView, then the renderer binds it. */
    public void a(ATNativeAdView adView, b_2<? super com.anythink.nativead.c.b.a_2> renderer) {
        View view = renderer.a(adView.getContext(), 0);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        adView.removeAllViews();
        adView.addView(view);
        renderer.a(view, customAd);
    }

    /** prepare: keeps the click views; the blank ad has nothing else to set up. */
    public void a(ATNativeAdView adView, List<View> clickViews, FrameLayout.LayoutParams choiceParams) {
        this.clickViews.clear();
        if (clickViews != null) {
            this.clickViews.addAll(clickViews);
        }
    }
}
