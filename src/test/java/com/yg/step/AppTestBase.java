package com.yg.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.ui.activity.LaunchActivity;
import com.yg.step.ui.activity.MainActivity;
import com.yg.step.utils.MmkvUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: the backend stand-in runs on loopback and the URL settings point at it
 * before MainApp boots; each test starts with a fresh backend and no stored player.
 */
public abstract class AppTestBase {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) {
            backend = BackendServer.start();
        }
        pointAt(backend);
    }

    static void pointAt(BackendServer server) {
        // Android's runtime always sets http.agent, which the request headers are built from.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
        String url = server.url();
        System.setProperty("step.api.url", url);
        System.setProperty("adsdk.init.url", url + "ad/api/ad/init");
        System.setProperty("adsdk.placement.url", url + "ad/api/ad/placement");
        System.setProperty("adsdk.action.url", url + "ad/api/ad/action2");
        System.setProperty("step.share.qr.url", url + "img/share_qr.png");
        System.setProperty("step.privacy.url", url + "page/privacy");
        System.setProperty("step.protocol.url", url + "page/protocol");
        System.setProperty("step.aboutus.url", url + "page/aboutus");
    }

    @Before
    public void freshState() {
        backend.reset();
        PlayerManger.getInstance().setPlayerInfo(null);
    }

    protected static void grantPermissions() {
        shadowOf(MainApp.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts LaunchActivity as the launcher does and gives it the window focus. */
    protected static ActivityController<LaunchActivity> launch(Intent intent) {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        launch.windowFocusChanged(true);
        return launch;
    }

    /** Waits for the privacy popup of a first open and agrees to it. */
    protected static void agreePrivacy(LaunchActivity launch) {
        waitUntil(() -> privacyPopup(launch) != null && privacyPopup(launch).isShowing());
        privacyPopup(launch).getContentView().findViewById(R.id.btn_privacy_agree).performClick();
    }

    protected static PopupWindow privacyPopup(LaunchActivity launch) {
        return ReflectionHelpers.getField(launch, "privacyPopup");
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The launch flow of a first open with the permissions granted, up to MainActivity. */
    protected static ActivityController<MainActivity> openMain() {
        grantPermissions();
        ActivityController<LaunchActivity> launch = launch(null);
        if (MmkvUtils.getBoolean(MmkvUtils.firstOpenAppKey)) {
            agreePrivacy(launch.get());
        }
        Intent next = nextStarted(launch.get());
        // LaunchActivity has finished; the system stops and destroys it.
        launch.pause().stop().destroy();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Gives the device a step counter; call before MainActivity is created. */
    protected static void addStepCounter() {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
    }

    /** The step counter reports this many steps. */
    protected static void walk(int steps) {
        Sensor counter = sensors().getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{steps}).build());
    }

    private static SensorManager sensors() {
        return (SensorManager) MainApp.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The view with this id in a popup window the activity shows, or null. */
    protected static View popupView(Activity activity, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        View found = null;
        for (View root : windows.getViews()) {
            View view = root.findViewById(id);
            if (view != null && root != activity.getWindow().getDecorView()) {
                found = view;
            }
        }
        return found;
    }

    /** The app's own service, to put a server rule to the test. */
    protected static Request request() {
        return NetWorkManager.getInstance().createHttpRequest(Request.class);
    }

    /** The live threads of java.util.Timer (named Timer-N). */
    protected static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        return timers;
    }

    /** The one Timer thread started since these were taken. */
    protected static Thread newTimerThread(Set<Thread> before) {
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        assertEquals(1, started.size());
        return started.iterator().next();
    }

    /** Fails unless the timer was cancelled: a cancelled Timer takes no more tasks. */
    protected static void assertCancelled(java.util.Timer timer) {
        assertThrows(IllegalStateException.class, () -> timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
            }
        }, 60_000));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in 15 s");
    }
}
