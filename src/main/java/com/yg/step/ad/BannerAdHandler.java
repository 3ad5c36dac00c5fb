/*
 * Shows a banner for a named page. showBanner maps the page tag to an index, and the index picks a
 * scenario and a placement ID. A new ATBannerView is then added to the given layout, gets a
 * callback object, gets the scenario and has a() called on it. The callbacks only log, except
 * b(m), which also passes the error to ErrorReporter.
 */
package com.yg.step.ad;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import b.a.d.b.a_2;
import b.a.d.b.m;

import com.anythink.banner.api.ATBannerView;
import com.anythink.banner.api.b_2;

public class BannerAdHandler {
    private static BannerAdHandler instance;
    public static BannerAdHandler getInstance() {
        if (instance == null){
            instance = new BannerAdHandler();
        }
        return instance;
    }
    /**
     * Each call adds a new ATBannerView to layout and removes no earlier children, so the caller
     * decides how many banners the layout ends up holding.
     */
    public void showBanner(Context context, String pageTag, final FrameLayout layout, int height){
        // A null layout returns before any view is made; context and pageTag are not checked, and
        // a string switch on a null pageTag throws NullPointerException.
        if (layout == null){return;}
        // idx stays -1 for any tag not listed, and the second switch sends -1 to its default
        // branch.
        int idx = -1;
        switch (pageTag){
            case "withdraw" : idx = 0;
            break;
            case "liveness" : idx = 1;
            break;
            case "my" : idx = 2;
            break;
            case "sport" : idx = 3;
            break;
            case "invited" : idx = 4;
            break;
            case "walk_count" : idx = 5;
            break;
            case "lottery" : idx = 6;
            break;
            case "drink" : idx = 7;
            break;
            case "withdraw_list" : idx = 8;
            break;
            case "gold_list" : idx = 9;
            break;
            case "task" : idx = 10;
            break;
            case "alipay" : idx = 11;
            break;
            case "index" : idx = 12;
            break;
            default:
                break;

        }

        // Default ID kept by indexes 3 to 12; indexes 0 to 2 replace it with one shared ID, and
        // the default case clears it. For example, "sport" gives idx 3, keeps this ID and gets its
        // own scenario.
        String id = "b6046e08523582";
        // Every listed tag sets its own scenario, so this stays empty only on the default path.
        String scenario = "";
        switch (idx) {
            case 0:
                scenario = "f60bc60b5144fd";
                id = "b603601079f77b";
                break;
            case 1:
                scenario = "f60bc60c172bf2";
                id = "b603601079f77b";
                break;
            case 2:
                scenario = "f60bc60c977972";
                id = "b603601079f77b";
                break;
            case 3:
                scenario = "f60b0c9e989e87";
                break;
            case 4:
                scenario = "f60b0ca24d6dc7";
                break;
            case 5:
                scenario = "f60b0ca29e1602";
                break;
            case 6:
                scenario = "f60b0ca3027ee1";
                break;
            case 7:
                scenario = "f60b0ca33ed16c";
                break;
            case 8:
                scenario = "f60b0ca3edd00e";
                break;
            case 9:
                scenario = "f60b0ca4921b90";
                break;
            case 10:
                scenario = "f60b0ca4e8616c";
                break;
            case 11:
                scenario = "f60b0ca52294e5";
                break;
            case 12:
                scenario = "f60b0ca57b491a";
                break;


            // An unknown tag ends here with an empty placement ID and an empty scenario, yet the
            // code below still creates the view, adds it and calls a().
            default:
                id = "";
                break;
        }

        // The view is put into layout before its callbacks, scenario and a() are set up.
        ATBannerView bannerView = new ATBannerView(context);
        bannerView.setPlacementId(id);
        layout.addView(bannerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,//banner宽度填充屏幕
                ViewGroup.LayoutParams.WRAP_CONTENT//banner的高度
        ));

        // All seven overrides log. Only b(m) also forwards the error to ErrorReporter; a(m) just
        // logs.
        bannerView.setBannerAdListener(new b_2() {

            @Override
            public void b(m adError) {
                Log.i("BannerAdHandler", "onBannerFailed：" + adError.f());
                ErrorReporter.uploadTopOnError(adError);
            }

            @Override
            public void c(a_2 adInfo) {
                Log.i("BannerAdHandler", "onBannerClicked:" + adInfo.toString());
            }

            @Override
            public void d(a_2 adInfo) {
                Log.i("BannerAdHandler", "onBannerClose:" + adInfo.toString());
            }

            @Override
            public void a() {
                Log.i("BannerAdHandler", "onBannerLoaded");
            }

            @Override
            public void a(a_2 adInfo) {
                Log.i("BannerAdHandler", "onBannerAutoRefreshed:" + adInfo.toString());
            }

            @Override
            public void a(m adError) {
                Log.i("BannerAdHandler", "onBannerAutoRefreshFail");
            }

            @Override
            public void b(a_2 adInfo) {
                Log.i("BannerAdHandler", "onBannerShow:" + adInfo.toString());
            }
        });

        // The scenario is set after the callback object and just before a(), so both placement ID
        // and scenario are in place when a() runs.
        bannerView.setScenario(scenario);
        bannerView.a();
    }
}
