/*
 * Base for fragments that inflate a layout from getLayoutId() and finish setup in initView. Each
 * one stays registered on the default EventBus from onStart until onDestroyView and reports pause
 * and resume to Umeng analytics. It can also credit gold to the player and broadcast the new
 * totals.
 */
package com.yg.step.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.yg.step.model.event.OnUpdateCoinMsgEvent;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // An exception from initView is logged and the view is still returned, possibly only
        // partly set up.
        try {
            initView(view);
        } catch (Exception e) {
            LogUtils.logError("BaseFragment", "initView failed: " + e);
        }
        return view;
    }

    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here rather than in onStop keeps the fragment receiving events while it is
        // stopped but its view still exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this.getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this.getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times before onDestroyView, and EventBus throws when an already
        // registered subscriber registers again, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Adds gold to both the current total and today's total, then posts both new values. Example:
     * current 100, today 30 and gold 20 give 120 and 50; a negative gold lowers both.
     */
    public void addGold(int gold) {
        int currentGold = PlayerManger.getInstance().getPlayerInfo().getCurrentGold() + gold;
        int todayGold = PlayerManger.getInstance().getPlayerInfo().getTodayGold() + gold;
        PlayerManger.getInstance().getPlayerInfo().setCurrentGold(currentGold);
        PlayerManger.getInstance().getPlayerInfo().setTodayGold(todayGold);
        postEvent(OnUpdateCoinMsgEvent.onUpdateCoin(currentGold, todayGold));
        LogUtils.logWarning("BaseFragment", "AddPlayerGold: 当前金币 == " + currentGold + " 今日金币 " + todayGold);
    }
}
