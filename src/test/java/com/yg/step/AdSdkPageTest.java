/*
 * Tests the ad SDK's web page flow with Robolectric against the backend test server. Each test
 * initialises the SDK and uses openAdWebPage to start CommonWebActivity. It then reads the page's
 * WebView and calls the "js" bridge object as the page's script would. It checks loaded URLs,
 * toasts, started intents and the reports the server collects. SDK requests run on threads named
 * "adsdk-http", so the helpers wait for those threads and drain the main looper before each new
 * init; this keeps replies from an earlier step out of the next one.
 */
package com.yg.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelridex.sdk.d_2;
import com.welralix.adsdk.AdSdkManager;
import com.welralix.adsdk.CommonWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.AdServerApi;

@RunWith(RobolectricTestRunner.class)
public class AdSdkPageTest extends AppTestBase {
    /**
     * Passed to init and expected back as the uid that getUserInfo returns.
     */
    private static final String APP_ID = "YOUR_AD_SDK_APP_ID";

    @Test
    public void pageOpensOnTheNovelUrlFromInitAndGivesTheAppsKey() throws Exception {
        initAdSdk();
        WebView webView = openPage();
        assertEquals(backend.url() + "page/novel", shadowOf(webView).getLastLoadedUrl());
        TextView title = webView.getRootView().findViewById(com.welralix.adsdk.R.id.common_titlebar_textview);
        assertEquals("小说", title.getText().toString());
        // getUserInfo is invoked through reflection, the way page script would call it, and
        // returns a JSON string.
        JSONObject user = new JSONObject((String) ReflectionHelpers.callInstanceMethod(bridge(webView), "getUserInfo"));
        assertEquals(APP_ID, user.getString("uid"));
        // The expected app_key is computed from APP_ID with AdServerApi.appKey.
        assertEquals(AdServerApi.appKey(APP_ID), user.getString("app_key"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void linksOfTheAdServerStayInThePageAndOtherSitesOpenOutsideIt() {
        initAdSdk();
        WebView webView = openPage();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // true means the client handled the URL itself; a server URL is loaded in the same
        // WebView, so it becomes the last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, backend.url() + "page/news"));
        assertEquals(backend.url() + "page/news", shadowOf(webView).getLastLoadedUrl());
        // A URL on another host is also claimed. The WebView stays on page/news, and an
        // ACTION_VIEW intent for that URL is started instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.example.com/book"));
        assertEquals(backend.url() + "page/news", shadowOf(webView).getLastLoadedUrl());
        Intent outside = shadowOf(MainApp.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.com/book", outside.getDataString());
    }

    @Test
    public void videoFallsToTheNextPlatformAndRunsThePagesCallback() {
        // The ylb SDK is not initialised: the init reply leaves it out, and its state from earlier boots is cleared.
        backend.adServer.apps.remove("ylb");
        backend.adServer.placements.clear();
        // The placement list sets the waterfall order: the first channel is tried first and the
        // second one is the fallback.
        backend.adServer.placements.addAll(Arrays.asList("ylb", "gdt"));
        awaitAdSdkRequests();
        ReflectionHelpers.setStaticField(d_2.class, "config", null);
        initAdSdk();
        WebView webView = openPage();

        ReflectionHelpers.callInstanceMethod(bridge(webView), "loadVideoAD",
                ClassParameter.from(String.class, "{\"functionName\":\"onVideoDone\"}"));
        // The page callback named by functionName is run as a javascript: URL once the video flow
        // ends.
        waitUntil(() -> "javascript:onVideoDone()".equals(shadowOf(webView).getLastLoadedUrl()));
        waitUntil(() -> reports().size() == 5);
        // The first channel has only a request report, while the second has request, return, show
        // and close reports, so the video came from the fallback.
        assertEquals(Arrays.asList("close/gdt", "request/gdt", "request/ylb", "return/gdt", "show/gdt"), reports());
    }

    @Test
    public void anUnknownPlatformIsSkippedAndAnEmptyWaterfallReportsAnError() {
        // With no placements the waterfall is empty, so loadVideoAD ends with a toast instead of a
        // page callback.
        backend.adServer.placements.clear();
        initAdSdk();
        WebView webView = openPage();
        ReflectionHelpers.callInstanceMethod(bridge(webView), "loadVideoAD",
                ClassParameter.from(String.class, "{\"functionName\":\"onVideoDone\"}"));
        waitUntil(() -> "暂无可用广告".equals(ShadowToast.getTextOfLatestToast()));

        // An unrecognised channel name ahead of a known one produces no report, so all four
        // reports belong to the known channel.
        backend.adServer.placements.addAll(Arrays.asList("other", "gdt"));
        ReflectionHelpers.callInstanceMethod(bridge(webView), "loadVideoAD",
                ClassParameter.from(String.class, "{\"functionName\":\"onVideoDone\"}"));
        waitUntil(() -> "javascript:onVideoDone()".equals(shadowOf(webView).getLastLoadedUrl()));
        waitUntil(() -> reports().size() == 4);
        assertEquals(Arrays.asList("close/gdt", "request/gdt", "return/gdt", "show/gdt"), reports());
    }

    @Test
    public void openAdWebPageBeforeInitReturnsFalse() {
        // With the singleton cleared and no init, openAdWebPage returns false and starts no
        // activity.
        ReflectionHelpers.setStaticField(AdSdkManager.class, "instance", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(AdSdkManager.getInstance().openAdWebPage(host, "ad1"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** A fresh SDK instance initialised against the server's current state. */
    private static void initAdSdk() {
        // Earlier requests must finish first, so their replies do not set state on the new
        // instance.
        awaitAdSdkRequests();
        // Clearing the static instance makes getInstance build a fresh manager.
        ReflectionHelpers.setStaticField(AdSdkManager.class, "instance", null);
        AdSdkManager.getInstance().init(MainApp.getApplication(), APP_ID);
        // A non-null app key shows that the init reply has been handled.
        waitUntil(() -> AdSdkManager.getInstance().getAppKey() != null);
    }

    private static WebView openPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AdSdkManager.getInstance().openAdWebPage(host, "ad1"));
        Intent intent = nextStarted(host);
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from the intent the host started, so it gets the same extras that
        // openAdWebPage put there.
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        return page.findViewById(com.welralix.adsdk.R.id.c_webview);
    }

    /** The page's JS object, called as the page's script would. */
    private static Object bridge(WebView webView) {
        return shadowOf(webView).getJavascriptInterface("js");
    }

    /** "action/channel" of each report received, sorted (each is sent on its own thread). */
    private static List<String> reports() {
        List<String> seen = new ArrayList<>();
        // The copy is taken under the backend's lock; sorting happens afterwards on the copy.
        synchronized (backend) {
            for (JsonObject report : backend.adServer.reports) {
                // Each report becomes "action/channel", for example "show/gdt".
                seen.add(report.get("action").getAsString() + "/" + report.get("channel").getAsString());
            }
        }
        Collections.sort(seen);
        return seen;
    }

    /** Lets the SDK requests in flight (the boot's init among them) end and their replies be handled. */
    private static void awaitAdSdkRequests() {
        // The wait ends when no live thread is named "adsdk-http".
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "adsdk-http".equals(t.getName()) && t.isAlive()));
        // A thread that ended between waitUntil's idle and its check has left its reply on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
