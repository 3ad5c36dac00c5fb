/*
 * Checks that the ad SDK, started during app boot against the loopback backend, ends up with the
 * key the ad server hands out. It also checks that a refused or unreachable init leaves the SDK
 * with no key and unable to open ad pages.
 */
package com.yg.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.welralix.adsdk.AdSdkManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import backend.AdServerApi;

@RunWith(RobolectricTestRunner.class)
public class BootTest extends AppTestBase {

    @BeforeClass
    public static void freshAdSdk() {
        // MainApp's boot is to initialise the ad SDK itself, not find it initialised by an earlier test.
        ReflectionHelpers.setStaticField(AdSdkManager.class, "instance", null);
    }

    @Test
    public void bootInitialisesTheAdSdkWithTheServersKey() {
        // Initialisation finishes on another thread, so the test polls the main looper until a key
        // appears.
        waitUntil(() -> AdSdkManager.getInstance().getAppKey() != null);
        assertEquals(AdServerApi.appKey("YOUR_AD_SDK_APP_ID"), AdSdkManager.getInstance().getAppKey());
    }

    @Test
    public void refusedOrUnreachableAdServerLeavesTheSdkUninitialised() {
        backend.adServer.disable("YOUR_AD_SDK_APP_ID");
        assertUninitialisedAfterInit();
        String url = System.getProperty("adsdk.init.url");
        try {
            // Port 9 on loopback serves as an init URL that gives no reply. The finally block puts
            // the backend's URL back for the tests that follow.
            System.setProperty("adsdk.init.url", "http://127.0.0.1:9/ad/api/ad/init");
            assertUninitialisedAfterInit();
        } finally {
            System.setProperty("adsdk.init.url", url);
        }
    }

    private void assertUninitialisedAfterInit() {
        ReflectionHelpers.setStaticField(AdSdkManager.class, "instance", null);
        ShadowLog.clear();
        AdSdkManager.getInstance().init(MainApp.getApplication(), "YOUR_AD_SDK_APP_ID");
        // A failed attempt sets no key to wait for, so any AdSdk log line is taken as the sign
        // that the init attempt has ended.
        waitUntil(() -> !ShadowLog.getLogsForTag("AdSdk").isEmpty());
        assertNull(AdSdkManager.getInstance().getAppKey());
        assertFalse(AdSdkManager.getInstance().openAdWebPage(MainApp.getApplication(), "ad1"));
    }
}
