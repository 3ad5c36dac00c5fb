/*
 * Base for the app's screens. It creates a LoadingDialog in onCreate that subclasses use, and
 * reports pause and resume to the analytics agent. It registers with EventBus from onStart to
 * onStop. It also offers helpers to post events, add gold to the player and show interstitial ads.
 * Subclasses must call super.onCreate before touching loadingDialog.
 */
package com.yg.step.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.model.event.OnUpdateCoinMsgEvent;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {

    // 全屏加载Dialog
    public LoadingDialog loadingDialog;

    /**
     * Colored status bar with dark icons, with content laid out to fit the system windows.
     */
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.colorPrimary);
        immersionBar.statusBarDarkFont(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }

    /**
     * Transparent status bar with dark icons.
     */
    protected void initStatusBarDark() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);

        loadingDialog.b("加载中...");
        loadingDialog.a(2L);
        loadingDialog.a(false);
        loadingDialog.setLoadSpeed(LoadingDialog.Speed.SPEED_TWO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check matters because EventBus throws if the same object is registered
        // twice, e.g. when onStart runs again without a matching onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (loadingDialog != null) {
            loadingDialog.a();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {

    }

    public void postEvent(Object object) {
        EventBus.getDefault().post(object);
    }

    /**
     * Adds the amount to both the current and the today totals, e.g. 500 and 120 plus 30 give 530
     * and 150, then posts both totals in an OnUpdateCoinMsgEvent. A negative amount lowers both.
     */
    public void addPlayerGold(int newGold) {
        // 增加金币数量
        int currentGold = PlayerManger.getInstance().getPlayerInfo().getCurrentGold() + newGold;
        int todayGold = PlayerManger.getInstance().getPlayerInfo().getTodayGold() + newGold;
        PlayerManger.getInstance().getPlayerInfo().setCurrentGold(currentGold);
        PlayerManger.getInstance().getPlayerInfo().setTodayGold(todayGold);  //今日金币
        OnUpdateCoinMsgEvent onUpdateCoinMsgEvent = OnUpdateCoinMsgEvent.onUpdateCoin(currentGold, todayGold);
        postEvent(onUpdateCoinMsgEvent);
        LogUtils.logWarning("BaseActivity", "AddPlayerGold: 当前金币 == " + currentGold + " 今日金币 " + todayGold);
    }


    /**
     * Shows the interstitial ad of the given scene through AdManager.
     */
    public void showInterstitial(String scene) {
        AdManager.getInstance().showInterstitial(this,scene);
    }
}
