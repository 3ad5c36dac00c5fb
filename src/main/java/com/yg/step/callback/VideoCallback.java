/*
 * Declares two no-argument hooks for a video's start and end.
 */
package com.yg.step.callback;

public interface VideoCallback {

    void onVideoStart();

    void onVideoEnd();
}
