/*
 * Application class that sets up process-wide services at startup and tracks whether the app is in
 * the foreground. attachBaseContext installs multidex and a patch hook before onCreate. onCreate
 * records the singleton, separates WebView data for non-main processes, initializes storage,
 * networking, toasts and ad SDKs, and registers lifecycle callbacks. Those callbacks keep a list
 * of live activities and count started ones. When the count leaves zero after two seconds or more
 * in the background, the launch screen is shown again. Step counts set here are broadcast on the
 * default EventBus.
 */
package com.yg.step;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bun.miitmdid.core.JLibrary;
import com.duoyou.task.openapi.DyAdApi;
import com.tencent.bugly.beta.Beta;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.yg.step.sdk.SdkManager;
import com.yg.step.model.event.OnUpdateStepCountMsgEvent;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.ui.activity.LaunchActivity;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.MmkvUtils;
import com.yg.step.utils.ToastUtils;
import com.welralix.adsdk.AdSdkManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainApp extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getApplication returns null before the application has been
     * created.
     */
    private static MainApp mainApplication;
    private String currentTAG = MainApp.class.getSimpleName();
    private String OAID = "";
    private String deviceId = "";

    public int startedActivityCount = 0;
    private List<Activity> mActivities = new ArrayList<>();
    private long pausedTime = 0;

    public static MainApp getApplication() {
        return mainApplication;
    }

    /**
     * Returns a two-element array of device id and MAC. Both entries stay null when context is
     * null or the first lookup throws. If only the MAC lookup throws, only index 1 is null.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {

            }
        }
        return deviceInfo;
    }

    /**
     * Starts at -1 until setAdstatus is called.
     */
    private int AdStatus = -1;

    public int getAdstatus() {
        return AdStatus;
    }

    public void setAdstatus(int adstatus) {
        AdStatus = adstatus;
    }

    public String getOAID() {
        // Returns "" instead of null if setOAID was given null.
        return OAID == null ? "" : OAID;
    }

    public void setOAID(String oaid) {
        this.OAID = oaid;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainApplication = this;
        // From API 28, WebView cannot share one data directory across processes. Each secondary
        // process therefore gets a suffix taken from its process name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        MmkvUtils.init(this);
        SdkManager.initSDK(this);
        NetWorkManager.getInstance().init();
        ToastUtils.init(this);
        AdSdkManager.getInstance().init(this,"YOUR_AD_SDK_APP_ID");
        DyAdApi.getDyAdApi().init(this, "YOUR_DY_APP_ID", "YOUR_DY_APP_SECRET", "channel", false);

        LogUtils.logWarning("ssssssss ","deviceid = " + getTestDeviceInfo(this)[0] + " mac = " + getTestDeviceInfo(this)[1]);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // The list is changed from these callbacks, so each change locks on mActivities.
                synchronized (mActivities) {
                    mActivities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Show the launch screen again after the app was in the background for at least two seconds.
                if (startedActivityCount == 0 && pausedTime != 0 && (System.currentTimeMillis() - pausedTime) >= 2000) {
                    LaunchActivity.startLaunch(activity, true);
                }
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A count of zero means no activity is started. That moment is stored for the
                // two-second check in onActivityStarted.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    pausedTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (mActivities) {
                    mActivities.remove(activity);
                }
            }
        });
        initMSA();
    }

    private void initMSA() {
        try {
            // Only Exception is caught and printed, so a failing init here does not stop startup.
            JLibrary.InitEntry(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded by the startup code that follows.
        MultiDex.install(context);
        Beta.installTinker();
    }

    public int getPlayerStepCounts() {
        return playerStepCounts;
    }

    private int playerStepCounts;
    private int playerTotalCoins = 0;
    /**
     * Every call posts an event with the new count, even when the value has not changed.
     */
    public void setPlayerStepCounts(int counts) {
        playerStepCounts = counts;
        EventBus.getDefault().post(OnUpdateStepCountMsgEvent.deal(playerStepCounts));
    }

}
