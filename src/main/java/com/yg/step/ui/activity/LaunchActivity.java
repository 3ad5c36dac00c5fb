/*
 * Runs the startup gate that ends in MainActivity: network check, ad settings, privacy consent,
 * runtime permissions, visitor login and a splash ad. Each window-focus change either shows a
 * retry dialog when offline or fetches ad info. That response stores the ad status on MainApp and
 * calls checkPrivacyAndProceed at most once. That method shows the privacy popup on first open and
 * otherwise calls checkPermissions. The permission paths lead to userLogin, which goes straight to
 * loadSplashAd on a hot start and logs in with device data first otherwise. Ad status 1 skips the
 * permission request and the splash ad, and mainLaunched makes the hand-off to MainActivity happen
 * once.
 */
package com.yg.step.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import b.a.g.b.a_2;

import com.anythink.network.toutiao.TTATRequestInfo;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.yg.step.MainApp;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.ad.ErrorReporter;
import com.yg.step.callback.AdLifecycleCallback;
import com.yg.step.config.AppConstants;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.login.AdInfo;
import com.yg.step.model.login.UserDeviceInfo;
import com.yg.step.model.login.VisitorLoginReq;
import com.yg.step.model.login.VistorLoginRep;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.player.PlayerInfo;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.ui.pop.PrivacyPopup;
import com.yg.step.utils.AdSlotUtils;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.MmkvUtils;
import com.yg.step.utils.NavigationBarUtils;
import com.yg.step.utils.NetworkUtils;
import com.yg.step.utils.RetryWithDelay;
import com.yg.step.utils.ScreenUtils;
import com.yg.step.utils.ToastUtils;
import com.yg.step.utils.device.DeviceInfoUtils;
import com.yg.step.utils.permission.PermissionListener;
import com.yg.step.utils.permission.PermissionRequest;

import rx.Observer;

public class LaunchActivity extends AppCompatActivity {
    private String TAG = "LaunchActivity";
    private FrameLayout splashContainer;
    /**
     * Kept in a field so onDestroy and launchMainActivity can call c() on it; launchMainActivity
     * also sets it to null.
     */
    a_2 splashAd;
    /**
     * Set to true in checkPrivacyAndProceed, and only while the network is available; it is never
     * reset for this instance.
     */
    private boolean launchRequested = false;

    /**
     * Overwritten from MMKV in checkPrivacyAndProceed before it is read.
     */
    private boolean firstOpen = true;
    private boolean isHotStart = false;

    private PrivacyPopup privacyPopup;
    private AlertDialog networkErrorDialog;
    /**
     * Latest focus state from onWindowFocusChanged; the ad-info response moves on only while this
     * is true.
     */
    private boolean hasWindowFocus;
    /**
     * Guards launchMainActivity, which several splash callbacks and failure paths can each reach.
     */
    private boolean mainLaunched = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        initViews();
        // Stores the OAID on MainApp so userLogin can send it. If this callback has not arrived by
        // login time, login sends whatever MainApp holds. Exceptions from the supplier are
        // swallowed, leaving the OAID unset.
        MdidSdkHelper.InitSdk(getApplicationContext(), true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                if (isSupport && supplier != null) {
                    try {
                        LogUtils.logWarning(TAG, "aaid = " + supplier.getAAID());
                        LogUtils.logWarning(TAG, "oaid = " + supplier.getOAID());
                        LogUtils.logWarning(TAG, "vaid = " + supplier.getVAID());
                        MainApp.getApplication().setOAID(supplier.getOAID());
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashAd != null) {
            // Calls c() on the splash object here because the activity can be destroyed before
            // launchMainActivity runs.
            splashAd.c();
        }
        if (networkErrorDialog != null) {
            networkErrorDialog.dismiss();
        }
        if (privacyPopup != null) {
            privacyPopup.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isAllGranted = true;
        // Any single denied result ends the loop as not granted; an empty grantResults array
        // leaves isAllGranted true, so that case also goes to userLogin.
        for (int grantResult : grantResults) {
            LogUtils.logWarning(TAG, "onRequestPermissionsResult: " + grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        LogUtils.logWarning(TAG, "onRequestPermissionsResult: isAllGranted = " + isAllGranted);
        if (isAllGranted) {
            try {
                userLogin();
            } catch (Exception e) {
                LogUtils.logWarning(TAG, "userLogin exception");
            }
        } else {
            // A denial goes back to checkPermissions, which requests all three permissions again
            // while any is missing, unless the ad status is 1.
            checkPermissions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This also runs when focus is lost, for example when the network dialog appears. The
        // request it then fires has no effect, because the response checks hasWindowFocus.
        hasWindowFocus = hasFocus;
        // While offline, repeated focus changes call showNetworkErrorDialog again, and its
        // isShowing check keeps a single dialog on screen.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetworkErrorDialog();
        } else {
            loadAdInfo();
        }
    }

    private void loadAdInfo() {
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .getAdInfo().retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<AdInfo>>() {
                    @Override
                    public void onNext(BaseResponse<AdInfo> adInfoBaseResponse) {
                        LogUtils.logWarning("getAdInfo", "getAdInfo onNext:" + new Gson().toJson(adInfoBaseResponse));
                        if (adInfoBaseResponse.getCode() == 200) {
                            //广告状态 1:不显示
                            int adStatus = adInfoBaseResponse.getData().getAdStatus();
                            // Stored before the focus check, so checkPermissions and loadSplashAd
                            // see it even when this response does not continue the flow.
                            MainApp.getApplication().setAdstatus(adStatus);
                            try {
                                // Continues only while the window still has focus. The
                                // launchRequested flag, set once the flow gets past the network
                                // check, lets the privacy and permission flow start at most once
                                // per activity instance, however many responses or retries arrive.
                                if (hasWindowFocus) {
                                    if (launchRequested) {
                                        return;
                                    }
                                    checkPrivacyAndProceed();
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // A non-200 code stops the flow until the next focus change fetches ad
                            // info again.
                            LogUtils.logWarning("getGoldInfo err ", "" + adInfoBaseResponse.getCode());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("getAdInfo", "getAdInfo onCompleted");
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Called once the retries are used up; only logged, and the next focus
                        // change fetches again.
                        LogUtils.logWarning("getAdInfo", "getAdInfo onError:" + t.toString());
                    }
                });
    }

    private void initViews() {
        splashContainer = findViewById(R.id.splash_container);
    }

    /**
     * 不管是否展示了开屏广告，都要跳转到主界面
     */
    private void launchMainActivity() {
        LogUtils.logWarning(TAG, "launchMainActivity start");
        if (mainLaunched) {
            return;
        }
        // Set before any other work, so a second caller, such as a dismiss after an error, returns
        // at the check above.
        mainLaunched = true;
        if (splashAd != null) {
            splashAd.c();
            splashAd = null;
        }
        // Clears the container before finishing so no splash views remain attached while
        // MainActivity starts.
        splashContainer.removeAllViews();
        //跳转主界面
        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
        finish();
        LogUtils.logWarning(TAG, "launchMainActivity finish");
    }

    /**
     * 显示隐私连接
     */
    private void showPrivacyDialog() {

        // Created lazily and reused if the popup has to be shown again.
        if (privacyPopup == null) {
            privacyPopup = new PrivacyPopup(this);
        }

        // onStart dismisses the popup and finishes this activity, ending startup. onSuccess only
        // dismisses it. onFinish records that the first open is done and moves on to permissions.
        privacyPopup.show(new AdLifecycleCallback() {
            @Override
            public void onStart() {
                privacyPopup.dismiss();
                finish();
            }

            @Override
            public void onSuccess() {
                privacyPopup.dismiss();
            }

            @Override
            public void onFinish() {
                // Written before checkPermissions, so later launches skip the popup even if login
                // then fails.
                MmkvUtils.putBoolean(MmkvUtils.firstOpenAppKey, false);
                checkPermissions();
            }
        });

    }

    private void requestPermissions() {
        PermissionRequest permissions = PermissionRequest.with(this);
        // These three must match the three checked in checkPermissions; otherwise a permission
        // missing from one list would either never be requested or never be checked.
        permissions.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.addPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.addPermission(Manifest.permission.READ_PHONE_STATE);
        permissions.setListener(new PermissionListener() {
            @Override
            public void onGranted() {
                // The popup can still be showing when permissions are granted straight from the
                // privacy flow.
                if (privacyPopup != null && privacyPopup.isShowing()) {
                    privacyPopup.dismiss();
                }
                userLogin();
            }

            @Override
            public void onDenied(String[] deniedPermissions, String[] grantedPermissions, String[] forEverDeniedPermissions) {
            }
        });
        // With the settings dialog enabled, the message tells the user to open the app's
        // permissions in system settings.
        permissions.settingDialog()
                .setEnabled(true)
                .setMessage("请前往设置->应用->【天天爱走路】->权限中打开相关权限，否则功能无法正常运行！")
                .build()
                .request();
    }

    private void showNetworkErrorDialog() {
        if (networkErrorDialog == null) {
            // Built once and reused. It is not cancelable, so the user must choose Retry or
            // Settings to close it.
            networkErrorDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("当前网络连接不可用")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Retry skips the ad-info request and does nothing once the flow has
                            // started. checkPrivacyAndProceed checks the network again and shows
                            // this dialog again while still offline.
                            if (!launchRequested) {
                                checkPrivacyAndProceed();
                            }
                        }
                    })
                    .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens system settings; returning to this screen changes window
                            // focus, which checks the network again.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        // Focus changes can call this repeatedly while offline, and this check stops a second
        // show.
        if (!networkErrorDialog.isShowing()) {
            networkErrorDialog.show();
        }
    }

    private void checkPrivacyAndProceed() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Marked only after the network check passes, so an offline attempt can be repeated
            // from the dialog or a later ad-info response.
            launchRequested = true;
            firstOpen = MmkvUtils.getBoolean(MmkvUtils.firstOpenAppKey);
            // When the stored flag is true the privacy popup comes first; when false the flow goes
            // directly to checkPermissions.
            if (firstOpen) {
                showPrivacyDialog();
            } else {
                checkPermissions();
            }
        } else {
            showNetworkErrorDialog();
        }
    }

    private void userLogin() {
        // Read from the "isHot" extra that startLaunch sets; a launch without that extra counts as
        // a cold start.
        isHotStart = getIntent().getBooleanExtra("isHot", false);
        LogUtils.logWarning("TEST SPLASH", "是否为热启动：" + isHotStart);

        if (isHotStart) {
            // A hot start sends no login request, so player data in PlayerManger is not refreshed
            // and the splash uses the hot-start placement.
            loadSplashAd("b5fc78fd75b202");
        } else {
            // Device fields sent with the visitor login; the OAID is whatever the MDID callback
            // has stored by now.
            UserDeviceInfo userDeviceInfo = new UserDeviceInfo();
            userDeviceInfo.setOS("Android");
            userDeviceInfo.setIMEI(DeviceInfoUtils.getImei(this));
            userDeviceInfo.setMAC(DeviceInfoUtils.getMac(this));
            userDeviceInfo.setAndroidID(DeviceInfoUtils.getAndroidId(this));
            userDeviceInfo.setBrand(DeviceInfoUtils.getBrand());
            userDeviceInfo.setModel(DeviceInfoUtils.getModel());
            userDeviceInfo.setSDKVersion(DeviceInfoUtils.getSdkVersion());
            userDeviceInfo.setOAID(MainApp.getApplication().getOAID());

            LogUtils.logWarning("userLogin", "userDeviceInfo === " + userDeviceInfo.toString());
            LogUtils.logWarning("xxxx", "device id ============= " + AdSlotUtils.getDeviceId(this));
            // Logs in by device id with delayed retries, and handles the reply on the main thread
            // because it touches views and starts activities.
            NetWorkManager.getInstance().createHttpRequest(Request.class)
                    .userLogin(new VisitorLoginReq(AdSlotUtils.getDeviceId(this), userDeviceInfo))
                    .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                    .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VistorLoginRep>() {

                        @Override
                        public void onCompleted() {
                            LogUtils.logWarning(TAG, "userLogin onComplete");
                        }

                        @Override
                        public void onError(Throwable t) {
                            LogUtils.logWarning(TAG, "userLogin onError:" + t.toString());
                            // After the retries fail, only this toast appears; no splash or main
                            // screen follows from this path.
                            ToastUtils.show("登录失败:" + t.toString());
                        }

                        @Override
                        public void onNext(VistorLoginRep loginRep) {
                            LogUtils.logWarning(TAG, "userLogin sucess result:" + new Gson().toJson(loginRep));
                            if (loginRep.getCode() == 200) {
                                PlayerInfo playerInfo = loginRep.getData();
                                LogUtils.logWarning("playerInfo == ", String.valueOf(playerInfo));
                                if (null != playerInfo) {
                                    // Player info is stored before loadSplashAd, which can go
                                    // straight to launchMainActivity when the ad status is 1.
                                    PlayerManger.getInstance().setPlayerInfo(playerInfo);
                                    loadSplashAd("b5fc78ceca1be1");
                                    try {
                                        // Ad preloading runs alongside the splash, and its
                                        // exceptions are swallowed so they cannot block startup.
                                        AdManager.getInstance().loadAds(LaunchActivity.this, getResources().getDimensionPixelOffset(R.dimen.csj_native_ad_width));
                                    } catch (Exception e) {
                                    }
                                } else {
                                    ToastUtils.show("未获取到用户数据，请稍后再试");
                                }
                            } else {
                                // A non-200 code shows the server's message and ends the flow
                                // here.
                                ToastUtils.show(loginRep.getMsg());
                            }
                        }
                    });
        }
    }

    public static void startLaunch(Activity activity, boolean isHot) {
        // Callers pass isHot true to choose the hot-start branch in userLogin.
        Intent intent = new Intent(activity, LaunchActivity.class);
        intent.putExtra("isHot", isHot);
        activity. startActivity(intent);
    }

    private void checkPermissions() {
        // Ad status 1 skips the permission check entirely and logs in directly.
        if (MainApp.getApplication().getAdstatus() == 1) {
            userLogin();
        } else {
            // If any one of the three permissions is missing, all three are requested together.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions();
            } else {//已授予所有权限
                // The popup may still be up when permissions were already granted before it
                // closed.
                if (privacyPopup != null && privacyPopup.isShowing()) {
                    privacyPopup.dismiss();
                }
                userLogin();
            }
        }
    }

    /**
     * Load and show the splash ad.
     * @param showId splash placement id
     */
    private synchronized void loadSplashAd(String showId) {
        // With ad status 1 no splash object is created, and the flow goes straight to
        // MainActivity.
        if(MainApp.getApplication().getAdstatus() == 1) {
            launchMainActivity();
            return;
        }

        LogUtils.logWarning(TAG, "loadSplashAd");
        ViewGroup.LayoutParams params = splashContainer.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this);
        // The height excludes the navigation bar inset; for example, a screen 2340 px high with a
        // 126 px inset gives 2214 px.
        params.height = ScreenUtils.getScreenHeight(this) - NavigationBarUtils.getNavigationBarInset(this);
        String adId = "887413671";
        String adSourceId = "306905";
        // userLogin passes this same literal on a hot start, which switches to the second id pair;
        // any other showId keeps the first pair.
        if (showId == "b5fc78fd75b202") {
            adId = "887413674";
            adSourceId = "306904";
        }
        b.a.d.b.h atRequestInfo = new TTATRequestInfo("YOUR_TT_APP_ID", adId, false);
        atRequestInfo.setAdSourceId(adSourceId);
        try {
            splashAd = new a_2(this, showId, atRequestInfo, new b.a.g.b.b_2() {
                @Override
                public void onAdLoaded() {
                    Log.i("SplashAdShowActivity", "onAdLoaded---------:");
                    // Makes the container visible and passes it, with this activity, to splashAd.
                    splashContainer.setVisibility(View.VISIBLE);
                    splashAd.a(LaunchActivity.this, splashContainer);
                }

                @Override
                public void a(b.a.d.b.m adError) {
                    Log.i("SplashAdShowActivity", "onNoAdError---------:" + adError.f());
                    // This callback receives an error object. It goes to the main screen first and
                    // reports the error after, and a failure while reporting is ignored.
                    launchMainActivity();

                    try {
                        ErrorReporter.uploadTopOnError(adError);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void a(b.a.d.b.a_2 atAdInfo) {
                    Log.i("SplashAdShowActivity", "onAdClick:\n" + atAdInfo.toString());
                }

                @Override
                public void b(b.a.d.b.a_2 atAdInfo) {
                    Log.i("SplashAdShowActivity", "onAdShow:\n" + atAdInfo.toString());
                }

                @Override
                public void c(b.a.d.b.a_2 atAdInfo) {
                    Log.i("SplashAdShowActivity", "onAdDismiss:\n" + atAdInfo.toString());
                    // This callback logs a dismiss and then hands off to MainActivity;
                    // mainLaunched stops a second hand-off.
                    launchMainActivity();
                }
            });
        } catch (Exception e) {
            // Without a splash ad the launch moves straight on to the main screen.
            LogUtils.logWarning(TAG, e.getMessage());
            launchMainActivity();
            return;
        }

        //判断开屏广告是否有缓存并且可用
        if (splashAd.a()) {
            LogUtils.logWarning(TAG, "SplashAd is ready to show.");
            splashAd.a(this, splashContainer);
        } else {
            LogUtils.logWarning(TAG, "SplashAd isn't ready to show, start to request.");
            //如果开屏广告没有缓存，可以在此初始化开屏广告和发起请求
            splashAd.b();
        }
        LogUtils.logWarning(TAG, "loadSplashAd2");
        a_2.a(this, showId, null);
    }

}
