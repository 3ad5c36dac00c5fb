/*
 * Handles the box reward popup's click by requesting the "box" reward video through AdManager.
 * When the reward callback fires, it asks the HomeFragment to grant the award described by its
 * current box info; load and failure outcomes are ignored.
 */
package com.yg.step.fragment;

import com.yg.step.ad.AdManager;
import com.yg.step.ad.RewardVideoCallback;
import com.yg.step.ui.pop.BoxRewardPopup;

class BoxRewardClickListener implements BoxRewardPopup.RewardClickListener {
    final HomeFragment fragment;

    BoxRewardClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        // getActivity() returns null once the fragment is detached, and RewardVideoAdManager then
        // returns without any callback.
        AdManager.getInstance().showRewardVideo(fragment.getActivity(), "box", new RewardVideoCallback() {
            @Override
            public void onRewarded() {
                // m_BoxInfo is read when the reward arrives, not at click time, so it may be null by
                // then.
                if (fragment.m_BoxInfo != null) {
                    fragment.requestAward(fragment.m_BoxInfo.getCount(), fragment.m_BoxInfo.getType(), fragment.m_BoxInfo.getNum());
                }
            }

            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailed() {
            }
        });
    }
}
