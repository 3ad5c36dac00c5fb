/*
 * Runs the whole app once under Robolectric against the local backend and prints what it reaches.
 * It registers a step-counter sensor and grants permissions, then drives LaunchActivity through
 * the privacy popup to the Intent it starts. It reads the logged-in player from PlayerManger,
 * builds MainActivity from that same Intent and feeds it one step reading. It then prints the home
 * tab's gold, steps, box time and visible walk coins.
 */
package com.yg.step;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.yg.step.model.player.PlayerInfo;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.ui.activity.LaunchActivity;
import com.yg.step.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The program's start (README): runs the app under Robolectric, Android's stand-in here, with the
 * backend stand-in on loopback. MainApp boots, LaunchActivity runs its flow into MainActivity, and
 * what the home tab shows is printed. Not a test: surefire runs it only when asked (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        print("backend stand-in on " + backend.url());
        print("MainApp booted: " + MainApp.getApplication().getClass().getName());
        SensorManager sensors = (SensorManager) MainApp.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager device = shadowOf(sensors);
        // The step counter is registered before any activity starts, so the app and the later
        // getDefaultSensor lookup both find it.
        device.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        grantPermissions();

        ActivityController<LaunchActivity> launch = launch(null);
        print("screen: LaunchActivity (network ok, /user/adStatus asked)");
        agreePrivacy(launch.get());
        print("privacy popup shown and agreed; permissions granted");
        // The Intent LaunchActivity started is kept and reused to build MainActivity, so
        // MainActivity gets whatever extras the launch flow put in it.
        Intent next = nextStarted(launch.get());
        PlayerInfo player = PlayerManger.getInstance().getPlayerInfo();
        print("logged in: " + player.getNickname() + ", invite code " + player.getInvitedCode() + ", gold " + player.getCurrentGold());
        print("splash shown and dismissed; screen: " + next.getComponent().getShortClassName());
        // LaunchActivity is torn down before MainActivity is built, so the two are not alive
        // together.
        launch.pause().stop().destroy();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // TYPE_STEP_COUNTER reports a cumulative total, so this one event gives the app a count of
        // 3200 steps.
        device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), new float[]{3200}).build());
        View home = main.get().findViewById(R.id.main_container);
        // The first walk coin becoming visible is the sign that the home tab has filled in.
        waitUntil(() -> home.findViewById(R.id.tv_coin_1).getVisibility() == View.VISIBLE);
        print("home tab: gold " + text(home, R.id.tv_gold) + ", steps " + text(home, R.id.tv_step)
                + ", " + text(home, R.id.tv_confirm) + ", box " + text(home, R.id.tv_box_time));
        StringBuilder coins = new StringBuilder();
        // Only visible coins are appended, each after a space; with coins 1 and 3 visible the line
        // ends in " <coin1> <coin3>".
        for (int id : new int[]{R.id.tv_coin_1, R.id.tv_coin_2, R.id.tv_coin_3, R.id.tv_coin_4, R.id.tv_coin_5}) {
            if (home.findViewById(id).getVisibility() == View.VISIBLE) {
                coins.append(' ').append(text(home, id));
            }
        }
        print("home tab: walk coins" + coins);
    }

    private static void print(String line) {
        System.out.println("[start] " + line);
    }
}
