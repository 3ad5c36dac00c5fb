/*
 * Keeps one shared loader, nativeAd, that every method reads or replaces. cachePlacements builds a
 * loader for each distinct ID in AdPlacementIds.nativeIds and passes it to cacheByPlacement.
 * loadNativeAd builds a loader for one ID and goes straight to showNativeAd, which reads data from
 * nativeAd.a(). When that data is non-null, showNativeAd wires callbacks, renders through
 * NativeAdViewBinder and replaces the layout's children with the ad view. After an impression for
 * an ID on cachedPlacements, the loader captured for that show goes back into nativeAd and
 * cacheByPlacement runs again.
 */
package com.yg.step.ad;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import b.a.d.b.a_2;
import b.a.d.b.m;

import com.anythink.nativead.api.ATNativeAdView;
import com.yg.step.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdHandler {
    private static String TAG = "NativeAdHandler";
    private static NativeAdHandler instance;
    /**
     * The loader assigned last; cacheByPlacement and showNativeAd act on whatever it holds at call
     * time, so the order of calls decides which placement they touch.
     */
    private com.anythink.nativead.api.a_2 nativeAd;
    /**
     * IDs already set up by cachePlacements. The contains() check keeps each ID in the list once,
     * nothing here removes one, and showNativeAd checks this list after an impression.
     */
    private List<String> cachedPlacements = new ArrayList<>();


    public static NativeAdHandler getInstance() {
        if (instance == null) {
            instance = new NativeAdHandler();
        }
        return instance;
    }

    public NativeAdHandler() {
    }

    /**
     * 缓存广告
     */
    private void cacheByPlacement(Context activity, int width) {

        LogUtils.logWarning(TAG, "cacheByPlacementId 开始缓存 ");
        Map<String, Object> localExtra = new HashMap<>();
        int px10 = dpToPx(activity, 10.0f);
        int px340 = dpToPx(activity, 340.0f);
         int height = px340 - 2 * px10 - 340;
        localExtra.put("key_width", width);
        localExtra.put("key_height", height);
        localExtra.put("tt_image_height", 0);
        localExtra.put("gdtad_height", -2);
        nativeAd.a(localExtra);
        nativeAd.c();
        LogUtils.logWarning(TAG, "cacheByPlacementId 结束 ");
    }


    /**
     * Adds 0.5 before the int cast to round to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 is
     * 5.0, so the result is 5.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (0.5F + dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * An ID already on cachedPlacements is skipped, so repeat calls set up nothing new; the eleven
     * entries of nativeIds yield five loaders on the first call.
     */
    public void cachePlacements(final Context activity, final int width) {
        for (int i = 0; i < AdPlacementIds.nativeIds.length; i++) {
            if (!cachedPlacements.contains(AdPlacementIds.nativeIds[i])){
                cachedPlacements.add(AdPlacementIds.nativeIds[i]);
                // Each new loader replaces nativeAd just before cacheByPlacement, so that call
                // acts on it; after the loop nativeAd holds the last one built, if any.
                nativeAd = new com.anythink.nativead.api.a_2(activity, AdPlacementIds.nativeIds[i], new com.anythink.nativead.api.f_2() {
                    @Override
                    public void a(m errorInfo) {
                        LogUtils.logWarning(TAG, "cacheByPlacementId onNativeAdLoadFail code = " + errorInfo.a() + "---" + errorInfo.b());
                        // The upload is wrapped so an exception from it does not leave this
                        // callback.
                        try{
                            ErrorReporter.uploadTopOnError(errorInfo);
                        }catch (Exception ignored){
                        }

                    }

                    @Override
                    public void a() {
                        LogUtils.logWarning(TAG, "cacheByPlacementId onNativeAdLoaded:");
                    }
                });

                cacheByPlacement(activity, width);
            }

        }
    }

    /**
     * Builds a fresh loader for placementId and shows from it at once; showNativeAd draws only
     * when nativeAd.a() is non-null, and otherwise the layout is left as it was.
     */
    public void loadNativeAd(final String placementId, final Context activity, final FrameLayout layout, final int width) {
        LogUtils.logWarning(TAG, "LoadNativeAd 开始 " + placementId);

        nativeAd = new com.anythink.nativead.api.a_2(activity, placementId, new com.anythink.nativead.api.f_2() {
            @Override
            public void a(m errorInfo) {
                LogUtils.logWarning(TAG, "LoadNativeAd onNativeAdLoadFail " + placementId);
                LogUtils.logWarning(TAG, "LoadNativeAd onNativeAdLoadFail " + errorInfo.a() + " msg = " + errorInfo.b());
                try {
                    ErrorReporter.uploadTopOnError(errorInfo);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void a() {
                LogUtils.logWarning(TAG, "LoadNativeAd onNativeAdLoaded " + placementId);
            }
        });

        showNativeAd(placementId, activity, layout, width);

        LogUtils.logWarning(TAG, "LoadNativeAd 结束 ");
    }



    private void showNativeAd(final String placementId, final Context activity, final FrameLayout layout, final int width) {

        LogUtils.logWarning(TAG, "showNativeExpressAd 开始 " + placementId);
        // adData and loader are taken now because nativeAd can be replaced before the impression
        // callback runs; loader is what gets put back then.
        final com.anythink.nativead.api.h adData = nativeAd.a();
        final com.anythink.nativead.api.a_2 loader = nativeAd;


        if (adData != null) {
            LogUtils.logWarning(TAG, "获取广告成功");
            final ATNativeAdView adView = new ATNativeAdView(activity);

            // Of these five overrides, only b(...) does more than log.
            adData.a(new com.anythink.nativead.api.e_2() {
                @Override
                public void a(ATNativeAdView view, a_2 entity) {
                    LogUtils.logWarning(TAG, "onAdClicked");
                }

                @Override
                public void b(ATNativeAdView view, a_2 entity) {
                    LogUtils.logWarning(TAG, "onAdImpressed");
                    // Placements on the cache list refill after an impression, through the
                    // loader of the placement shown.
                    if (cachedPlacements.contains(placementId)) {
                        LogUtils.logWarning(TAG, "showNativeExpressAd 该广告位属于缓存列表");
                        nativeAd = loader;
                        cacheByPlacement(activity, width);
                    } else {
                        LogUtils.logWarning(TAG, "showNativeExpressAd 该广告位不属于缓存列表");
                    }
                }

                @Override
                public void a(ATNativeAdView view) {
                    LogUtils.logWarning(TAG, "onAdVideoEnd");
                }

                @Override
                public void a(ATNativeAdView view, int progress) {
                    LogUtils.logWarning(TAG, "onAdVideoProgress");
                }

                @Override
                public void b(ATNativeAdView view) {
                    LogUtils.logWarning(TAG, "onAdVideoStart");
                }
            });


            // Detaches the ad view from its parent when this callback runs, if it still has one.
            adData.a(new com.anythink.nativead.api.c_2() {
                @Override
                public void a(ATNativeAdView adView, a_2 atAdInfo) {
                    Log.i(TAG, "native ad onAdCloseButtonClick");
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                }
            });

            // A new binder per show; its list is filled during adData.a(adView, viewBinder), so
            // that call must come before getRenderedViews() is passed on.
            NativeAdViewBinder viewBinder = new NativeAdViewBinder(activity);

            adData.a(adView, viewBinder);

            adData.a(adView, viewBinder.getRenderedViews(), null);

            // The one named ID keeps WRAP_CONTENT, and all others get at least 700 px: at density
            // 2.0, 340 dp is 680 px, so 700 is used; at 3.0 it is 1020 px.
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if ("b5ff55208ce0f2".equals(placementId)){
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else {
                int height1 = dpToPx(activity, 340);
                height = height1 > 700? height1 : 700;
            }

            // Old children are removed first so the layout holds only this ad view; width is the
            // caller's pixel value.
            layout.removeAllViews();
            layout.addView(adView, new FrameLayout.LayoutParams(width, height));
        }
        LogUtils.logWarning(TAG, "showNativeExpressAd 结束 ");

    }


}
