/*
 * Runs the main screen. Four tab fragments are created once and switched by hide and show. The
 * step counter sensor's since-boot reading is turned into today's steps, stored through MmkvUtils
 * and MainApp. Each change of that count is sent to /info/start, and the reply is drawn into the
 * Home fragment. handleRoute maps (type, url) pairs from tabs and server items to pages or tab
 * switches.
 */
package com.yg.step.ui.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.yg.step.MainApp;
import com.yg.step.R;
import com.yg.step.config.AppConstants;
import com.yg.step.fragment.HomeFragment;
import com.yg.step.fragment.LivenessFragment;
import com.yg.step.fragment.MyFragment;
import com.yg.step.fragment.TaskFragment;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.home.HomeInfo;
import com.yg.step.model.home.StepCountInfo;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.MmkvUtils;
import com.yg.step.utils.RetryWithDelay;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Main screen: the Home, Task, Liveness and My tabs. It reads the device's step counter, sends the
 * steps to /info/start and hands the reply to the Home tab, and opens the pages the tabs route to.
 */
public class MainActivity extends BaseActivity implements SensorEventListener {

    private static final String TAG = "MainActivity";

    /**
     * Indices 0 to 3 follow the tabs array. Index 0 is cast to HomeFragment in the reply handler,
     * and index 2 is the tab the liveness route selects.
     */
    private final Fragment[] fragments = {new HomeFragment(), new TaskFragment(), new LivenessFragment(), new MyFragment()};
    private View[] tabs;
    /**
     * -1 means nothing is shown yet, so the first selectTab has nothing to hide.
     */
    private int currentTab = -1;
    private SensorManager sensorManager;
    /**
     * Limits the newcomer dialog to the first successful home reply of this activity, even though
     * a reply arrives after each step change.
     */
    private boolean newerAwardShown = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initImmersionBar();
        tabs = new View[]{findViewById(R.id.tab_home), findViewById(R.id.tab_task), findViewById(R.id.tab_liveness), findViewById(R.id.tab_my)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> {
                // A tap on the tab already shown does nothing, and a real switch also calls
                // showInterstitial with "tab".
                if (index != currentTab) {
                    selectTab(index);
                    showInterstitial("tab");
                }
            });
        }
        selectTab(0);

        // The step counter counts from boot; today's steps (see onSensorChanged) are stored, posted to
        // the Home tab and sent to the server.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // With no step counter no listener is added, so only the request below runs, using the
        // stored count.
        if (stepCounter != null) {
            sensorManager.registerListener(this, stepCounter, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // The stored count lets the Home tab fill before the first sensor event arrives.
        requestHomeInfo(MainApp.getApplication().getPlayerStepCounts());
    }

    @Override
    protected void onDestroy() {
        sensorManager.unregisterListener(this);
        // Clears the static reference only when it still points here, so a reference to another
        // instance is left alone.
        if (DrawCashAlipayActivity.mainActivity == this) {
            DrawCashAlipayActivity.mainActivity = null;
        }
        super.onDestroy();
    }

    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Tabs are hidden, not removed, so each fragment keeps its views and state between
        // switches.
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
            tabs[currentTab].setSelected(false);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_container, fragments[index]);
        }
        // Runs the transaction at once, so isAdded is up to date on the next call, and allows it
        // even after state is saved.
        transaction.commitNowAllowingStateLoss();
        tabs[index].setSelected(true);
        currentTab = index;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Today's steps count from the last reading of an earlier day (the very first reading from 0);
        // a reading below the last one means the counter began again at 0, and the day keeps its steps.
        int reading = (int) event.values[0];
        int last = MmkvUtils.getInt(MmkvUtils.stepLastKey);
        int base = MmkvUtils.getInt(MmkvUtils.stepBaseKey);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (!today.equals(MmkvUtils.getString(MmkvUtils.stepDateKey))) {
            // On a new day, last 5000 and base 1000 become base 5000, so a reading of 5200 gives
            // 200 steps.
            base = last;
        }
        if (reading < last) {
            // After a reboot, last 5000, base 1000 (4000 steps) and reading 300 give base -4000,
            // so steps = 300 + 4000 = 4300.
            base -= last;
        }
        // The date, base and reading are saved on every event, so the next event, even after a
        // restart, resumes from them.
        MmkvUtils.putString(MmkvUtils.stepDateKey, today);
        MmkvUtils.putInt(MmkvUtils.stepBaseKey, base);
        MmkvUtils.putInt(MmkvUtils.stepLastKey, reading);
        int steps = reading - base;
        // Only a changed count is stored and sent, so repeated readings cause no request.
        if (steps != MainApp.getApplication().getPlayerStepCounts()) {
            MainApp.getApplication().setPlayerStepCounts(steps);
            requestHomeInfo(steps);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void requestHomeInfo(int steps) {
        // The request is retried per the AppConstants limit and delay and runs on an io thread. It
        // is observed on the main thread, where the fragment's view calls must happen.
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .getHomeInfo(new StepCountInfo(steps))
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<HomeInfo>>() {
                    @Override
                    public void onNext(BaseResponse<HomeInfo> response) {
                        LogUtils.logWarning(TAG, "getHomeInfo onNext:" + new Gson().toJson(response));
                        HomeFragment home = (HomeFragment) fragments[0];
                        // A non-200 reply, or a Home tab whose view is gone, is dropped without
                        // touching the UI.
                        if (response.getCode() != 200 || home.getView() == null) {
                            return;
                        }
                        HomeInfo info = response.getData();
                        home.showWalkInfo(info.getWalkInfo());
                        home.showBoxInfo(info.getBoxInfo());
                        home.showMidTasks(info.getTaskMid());
                        home.showBotTasks(info.getTaskBot());
                        if (!newerAwardShown) {
                            newerAwardShown = true;
                            home.showNewerAwardDialog();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning(TAG, "getHomeInfo onError:" + e.toString());
                    }
                });
    }

    /**
     * Opens the page a tab, a task or a server item points at.
     */
    public void handleRoute(String type, String url) {
        LogUtils.logWarning(TAG, "handleRoute " + type + " " + url);
        // Only the types myfragment and interior are handled, and any other type or an unknown url
        // does nothing.
        if ("myfragment".equals(type)) {
            switch (url) {
                case "withdraw":
                    DrawCashAlipayActivity.start(this);
                    break;
                case "withdrawdetail":
                    DrawCashDetailActivity.start(this);
                    break;
                case "golddetail":
                    GoldDetailActivity.start(this);
                    break;
                case "advice":
                    AdviceActivity.launch(this);
                    break;
                case "privacy":
                    // Each page address can be replaced through a system property, and otherwise
                    // the default given here is used.
                    WebActivity.start(this, "隐私政策", System.getProperty("step.privacy.url", "https://api.walkreward.example:4423/page/privacy"));
                    break;
                case "protocol":
                    WebActivity.start(this, "服务协议", System.getProperty("step.protocol.url", "https://api.walkreward.example:4423/page/protocol"));
                    break;
                case "aboutus":
                    WebActivity.start(this, "关于我们", System.getProperty("step.aboutus.url", "https://api.walkreward.example:4423/page/aboutus"));
                    break;
                default:
                    break;
            }
        } else if ("interior".equals(type)) {
            switch (url) {
                case "invited":
                    InviteFriendActivity.start(this);
                    break;
                case "liveness":
                    // Unlike a tab tap, this switch shows no interstitial.
                    selectTab(2);
                    break;
                case "lottery":
                    LotteryActivity.start(this);
                    break;
                case "drink":
                    DayDrinkActivity.start(this);
                    break;
                case "sport":
                    SportEarnActivity.start(this);
                    break;
                case "walk_count":
                    StepAwardActivity.start(this);
                    break;
                default:
                    break;
            }
        }
    }
}
