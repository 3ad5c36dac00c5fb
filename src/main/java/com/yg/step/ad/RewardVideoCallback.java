/*
 * Receives reward-video outcomes from RewardVideoAdManager: reward earned, load finished, or
 * failure.
 */
package com.yg.step.ad;

public interface RewardVideoCallback {
    void onRewarded();

    void onLoaded();

    void onFailed();
}
