/*
 * Shows an interstitial for a page tag. showInterstitial opens the host's loading dialog when the
 * host is a BaseActivity, then maps the tag to a scenario and one of two placement IDs. It builds
 * a new a_2 for that ID and registers a callback object. If ad.a() is true it calls ad.a(context,
 * scenario) at once; otherwise it calls ad.b(), and the a() callback makes that same call. The
 * dialog is closed in b(m) and d(...). cacheInterstitial calls b() on objects made for the same
 * two IDs.
 */
package com.yg.step.ad;

import android.app.Activity;
import android.util.Log;

import b.a.d.b.m;
import b.a.e.b.a_2;
import b.a.e.b.c_2;

import com.yg.step.ui.activity.BaseActivity;
import com.yg.step.utils.LogUtils;

public class InterstitialAdHandler {
    private static String TAG = "InterstitialAdHandler";
    private static InterstitialAdHandler instance;
    public static InterstitialAdHandler getInstance() {
        if (instance == null){
            instance = new InterstitialAdHandler();
        }
        return instance;
    }

    /**
     * Builds one a_2 for each of the two placement IDs that showInterstitial uses and calls b() on
     * each; no reference is kept, and nothing here depends on pageTag.
     */
    public void cacheInterstitial(final Activity context) {

        a_2 interstitialAd1 = new a_2(context, "b603759c8bf3fd");
        LogUtils.logWarning(TAG, "StartCashAd 缓存插屏：b603759c8bf3fd");
        interstitialAd1.b();

        a_2 interstitialAd2 = new a_2(context, "b607bea6d7c210");
        LogUtils.logWarning(TAG,"StartCashAd 缓存插屏：b607bea6d7c210");
        interstitialAd2.b();
    }

    /**
     * pageTag must be non-null, because a string switch on null throws NullPointerException; a
     * non-BaseActivity host works but never gets the dialog.
     */
    public void showInterstitial(final Activity context , String pageTag) {

        // Only BaseActivity hosts get the loading dialog. The b(m) and d(...) callbacks check the
        // same type before they close the dialog.
        if (context instanceof BaseActivity) {
            com.xiasuhuei321.loadingdialog.view.LoadingDialog loadingDialog =  ((BaseActivity) context).loadingDialog;
            loadingDialog.b("正在加载视频...");
            loadingDialog.f();
        }

        // Unlisted tags keep -1 and fall to the default case.
        int idx = -1;
        switch (pageTag) {
            case "walk":
                idx = 0;
                break;
            case "sport":
                idx = 1;
                break;
            case "lottery":
                idx = 2;
                break;
            case "drink":
                idx = 3;
                break;
            case "tab":
                idx = 4;
                break;
            case "lottery2":
                idx = 5;
                break;
            case "invited":
                idx = 6;
                break;

            case "withdraw":
                idx = 7;
                break;
            case "old":
                idx = 8;
                break;
            case "new":
                idx = 9;
                break;
            case "walk_count":
                idx = 10;
                break;
            default:
                break;
        }

        // Indexes 0 to 5 use one placement ID and 6 to 10 the other, each with its own scenario;
        // for example "invited" gives idx 6 and the second ID.
        String id = "";
        String scenario = "";
        switch (idx) {
            case 0:
                scenario = "f60b0c42ba6a7a";
                id = "b603759c8bf3fd";
                break;
            case 1:
                scenario = "f60b0c40b06657";
                id = "b603759c8bf3fd";
                break;
            case 2:
                scenario = "f60b0c3faee83a";
                id = "b603759c8bf3fd";
                break;
            case 3:
                scenario = "f60b0c3e45783a";
                id = "b603759c8bf3fd";
                break;
            case 4:
                scenario = "f60b0c1fa38b9d";
                id = "b603759c8bf3fd";
                break;
            case 5:
                scenario = "f60b0c043022f0";
                id = "b603759c8bf3fd";
                break;

            case 6:
                scenario = "f60bc63c5f2bc2";
                id = "b607bea6d7c210";
                break;

            case 7:
                scenario = "f60bc66776747e";
                id = "b607bea6d7c210";
                break;

            case 8:
                scenario = "f60bc63b05a674";
                id = "b607bea6d7c210";
                break;

            case 9:
                scenario = "f60bc63b92c367";
                id = "b607bea6d7c210";
                break;

            case 10:
                scenario = "f60ca23311dff4";
                id = "b607bea6d7c210";
                break;


            // An unknown tag reaches here with empty id and scenario, and the object below is
            // still built and its calls still run.
            default:
                id = "";
                break;
        }




        // A new object and callback set are built on every call, so the flag and dialog handling
        // of one call never touch another's.
        final a_2 ad = new a_2(context, id);
        // 加载完成时是否自动展示，关闭后不再自动展示
        final Boolean[] showOnLoad = {true};
        // Final copy of scenario so the anonymous class can capture it.
        final String adScenario = scenario;
        ad.a(new c_2() {
            @Override
            public void a() {
                Log.i(TAG, "onInterstitialAdLoaded");

                // showOnLoad becomes false only in the close callback. After that, any later load does
                // not show the ad.
                if (showOnLoad[0]) {
                    ad.a(context, adScenario);
                }
            }

            // The callback logged as load fail reports the error and closes the dialog opened
            // above, so it does not stay up after that outcome.
            @Override
            public void b(m adError) {
                Log.i(TAG, "onInterstitialAdLoadFail:\n" + adError.f());
                ErrorReporter.uploadTopOnError(adError);
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).loadingDialog.a();
                }

            }

            @Override
            public void a(b.a.d.b.a_2 adInfo) {
                Log.i(TAG, "onInterstitialAdVideoStart:\n" + adInfo.toString());
            }

            @Override
            public void b(b.a.d.b.a_2 adInfo) {
                Log.i(TAG, "onInterstitialAdVideoEnd:\n" + adInfo.toString());
            }

            // Unlike b(m), this one neither reports to ErrorReporter nor closes the dialog.
            @Override
            public void a(m adError) {
                Log.i(TAG, "onInterstitialAdVideoError:\n" + adError.f());

            }

            @Override
            public void c(b.a.d.b.a_2 adInfo) {
                //插屏广告关闭回调
                Log.i(TAG, "onInterstitialAdClose:\n" + adInfo.toString());
                showOnLoad[0] = false;
                // The same object gets b() again after close, now with showOnLoad false.
                ad.b();
            }

            // The dialog is closed when d(...) runs, which the log names as show; a
            // non-BaseActivity host never opened one, so nothing is closed for it.
            @Override
            public void d(b.a.d.b.a_2 adInfo) {
                Log.i(TAG, "onInterstitialAdShow:\n" + adInfo.toString());
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).loadingDialog.a();
                }

            }

            @Override
            public void e(b.a.d.b.a_2 adInfo) {
                Log.i(TAG, "onInterstitialAdClicked:\n" + adInfo.toString());
            }
        });


        // When this branch is not taken, the loaded callback above does the showing, because showOnLoad
        // is true.
        if (ad.a()) {
            LogUtils.logWarning(TAG,"showRewardVideoAd 该广告位插屏已缓存过 " + "b603759c8bf3fd");
            // Same scenario value that the a() callback reads through adScenario.
            ad.a(context, scenario);
        } else {
            LogUtils.logWarning(TAG,"showRewardVideoAd 该广告位插屏未缓存过 " + "b603759c8bf3fd");
            showOnLoad[0] = true;
            ad.b();
        }




    }
}
