/*
 * Receives ad lifecycle events, from readiness and display through clicks, rewards, video playback
 * and closing.
 */
package com.welralix.adsdk.listener;

public interface AdEventListener {

    void onReward();

    void onAdError(String error);

    void onVideoPause();

    void onAdExpose();

    void onAdClick();

    void onAdClose();

    void onAdReady();

    void onAdShow();

    void onVideoComplete();

}
