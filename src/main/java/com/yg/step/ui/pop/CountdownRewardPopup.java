package com.yg.step.ui.pop;

import android.app.Activity;

import com.yg.step.model.home.DrawCoinInfo;

/**
 * 带倒计时关闭按钮的金币奖励弹窗，以金币数和广告位ID显示CoinRewardPopup
 */
public class CountdownRewardPopup extends CoinRewardPopup {

    /**
     * 构造函数
     *
     * @param activity 上下文Activity
     */
    public CountdownRewardPopup(Activity activity) {
        super(activity);
    }

    /**
     * 显示弹窗
     *
     * @param award 获得的金币数
     * @param adId 广告位ID
     */
    public void show(int award, String adId) {
        DrawCoinInfo rewardInfo = new DrawCoinInfo();
        rewardInfo.setNum(award);
        showPopup(rewardInfo, adId);
    }
}
