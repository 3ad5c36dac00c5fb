/*
 * Drives the launch screen through Robolectric against the test backend and checks where each path
 * leads: the privacy popup on first open and its absence later, the ad-status shortcut past
 * permissions and splash, a refused login, login retries, the no-network dialog and its retry, a
 * splash error, and a hot start. Each test first sets backend, stored or device state, then builds
 * LaunchActivity or MainActivity with the base class's helpers. It then reads the next started
 * intent, toasts, logs, dialogs and the backend's counters. The state is always set before
 * launch() is called.
 */
package com.yg.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.yg.step.model.player.PlayerManger;
import com.yg.step.ui.activity.LaunchActivity;
import com.yg.step.ui.activity.MainActivity;
import com.yg.step.utils.AdSlotUtils;
import com.yg.step.utils.MmkvUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import b.a.d.b.k;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest extends AppTestBase {

    @Test
    public void firstOpenShowsPrivacyThenLogsInAndOpensMain() {
        // Granted before launch() in every test that expects the flow to reach login; the
        // ad-status test leaves them ungranted and then checks that no request was made.
        grantPermissions();
        ActivityController<LaunchActivity> launch = launch(null);
        agreePrivacy(launch.get());
        Intent next = nextStarted(launch.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The app's stored player must carry the invite code the backend holds for this device's
        // id, so the login's result was saved.
        String deviceId = AdSlotUtils.getDeviceId(MainApp.getApplication());
        assertEquals(backend.player(deviceId).invitedCode(), PlayerManger.getInstance().getPlayerInfo().getInvitedCode());
        // Agreeing to the privacy popup clears the first-open flag, which is the state the next
        // test sets by hand.
        assertFalse(MmkvUtils.getBoolean(MmkvUtils.firstOpenAppKey));
        // The login's service is not the flow's first, yet its request carries one time header.
        assertEquals(1, backend.headers.get("/user/info").get("time").size());
    }

    @Test
    public void laterOpenSkipsThePrivacyPopup() {
        // Stored as a previous opening would leave it, so launch() starts from a later open.
        MmkvUtils.putBoolean(MmkvUtils.firstOpenAppKey, false);
        grantPermissions();
        ActivityController<LaunchActivity> launch = launch(null);
        nextStarted(launch.get());
        // Checked after the flow has already reached its next screen.
        assertNull(privacyPopup(launch.get()));
    }

    @Test
    public void adStatusOneSkipsPermissionsAndSplash() {
        // Permissions are not granted here, so any permission request would be recorded on the
        // activity.
        backend.adStatus = 1;
        // Cleared so that logs from the setup cannot fill the splash tag checked below.
        ShadowLog.clear();
        ActivityController<LaunchActivity> launch = launch(null);
        agreePrivacy(launch.get());
        assertEquals(MainActivity.class.getName(), nextStarted(launch.get()).getComponent().getClassName());
        assertNull(shadowOf(launch.get()).getLastRequestedPermission());
        assertTrue(ShadowLog.getLogsForTag("SplashAdShowActivity").isEmpty());
    }

    @Test
    public void refusedLoginShowsItsMessageAndStays() {
        // The backend refuses this device's login; the flag is set so no privacy popup stands in
        // the way.
        backend.user.block(AdSlotUtils.getDeviceId(MainApp.getApplication()));
        MmkvUtils.putBoolean(MmkvUtils.firstOpenAppKey, false);
        grantPermissions();
        ActivityController<LaunchActivity> launch = launch(null);
        waitUntil(() -> "该设备已被禁止登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login neither moves on to another screen nor stores a player.
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
        assertNull(PlayerManger.getInstance().getPlayerInfo());
    }

    @Test
    public void loginIsRetriedThreeTimesThenFails() {
        backend.user.unavailable = true;
        MmkvUtils.putBoolean(MmkvUtils.firstOpenAppKey, false);
        grantPermissions();
        ActivityController<LaunchActivity> launch = launch(null);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
        // Four requests: the first attempt plus three retries, after which the failure toast
        // shows.
        assertEquals(4, backend.user.loginRequests);
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsTheRetryDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) MainApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline when the launch starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前网络连接不可用", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No login reached the backend, so the dialog stopped the flow before login.
        assertEquals(0, backend.user.logins);
    }

    @Test
    public void retryOnceTheNetworkIsBackRunsTheFlowOnlyOnce() {
        ConnectivityManager connectivity = (ConnectivityManager) MainApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored once the dialog is showing.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MmkvUtils.putBoolean(MmkvUtils.firstOpenAppKey, false);
        grantPermissions();
        ActivityController<LaunchActivity> launch = launch(null);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Cleared after the launch so only logs from the retry onward are counted below.
        ShadowLog.clear();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog has gone, so the window has the focus again and the ad info is asked.
        launch.windowFocusChanged(true);
        assertEquals(MainActivity.class.getName(), nextStarted(launch.get()).getComponent().getClassName());
        // Waits until the ad info call has finished, so that a second run of the flow would have
        // logged its login before the count below.
        waitUntil(() -> ShadowLog.getLogsForTag("getAdInfo").stream().anyMatch(log -> log.msg.endsWith("onCompleted")));
        // One login log shows the retry click and the focus change did not start the flow twice.
        assertEquals(1, ShadowLog.getLogsForTag("userLogin").size());
    }

    @Test
    public void splashErrorStillOpensMainAndIsReported() {
        // Undone in the finally block, so the setting does not outlast this test even when an
        // assertion fails.
        k.setNoFill("b5fc78ceca1be1", true);
        try {
            ActivityController<MainActivity> main = openMain();
            assertTrue(main.get() instanceof MainActivity);
            waitUntil(() -> !backend.user.errors.isEmpty());
            // The first error the app reports to the backend carries the code "4001".
            assertEquals("4001", backend.user.errors.get(0).get("code").getAsString());
        } finally {
            k.setNoFill("b5fc78ceca1be1", false);
        }
    }

    @Test
    public void hotStartShowsTheSplashWithoutANewLogin() throws InterruptedException {
        ActivityController<MainActivity> main = openMain();
        main.pause().stop();
        // Real time, not looper time: the main screen stays stopped a little over two seconds
        // before it is started again.
        Thread.sleep(2100);
        main.start();
        // On start, the main screen launches the splash with the isHot extra set to true.
        Intent hot = nextStarted(main.get());
        assertTrue(hot.getBooleanExtra("isHot", false));
        ActivityController<LaunchActivity> launch = launch(hot);
        assertEquals(MainActivity.class.getName(), nextStarted(launch.get()).getComponent().getClassName());
        // Still one login in all: the hot start goes through the launch screen to MainActivity
        // without logging in again.
        assertEquals(1, backend.user.logins);
    }
}
