// Stand-in for the TopOn/AnyThink ad SDK's banner view, served by the blank ad network: a load
// (callback posted to the main looper) puts a blank view inside it and reports loaded, then show.
package com.anythink.banner.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import b.a.d.b.BlankAdNetwork;
import b.a.d.b.m;

public class ATBannerView extends FrameLayout {
    private static final String FORMAT = "Banner";

    private String placementId;
    private String scenario;
    private b_2 listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(b_2 listener) {
        this.listener = listener;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /** loadAd. */
    public void a() {
        final String id = placementId;
        final m error = BlankAdNetwork.loadError(id);
        BlankAdNetwork.log("banner load " + id);
        BlankAdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (listener != null) {
                        listener.b(error);
                    }
                    return;
                }
                removeAllViews();
                int height = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
                addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, height));
                if (listener != null) {
                    listener.a();
                    listener.b(BlankAdNetwork.adInfo(FORMAT, id, scenario));
                }
            }
        });
    }
}
