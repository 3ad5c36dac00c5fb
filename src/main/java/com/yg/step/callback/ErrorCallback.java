/*
 * Declares a single hook that receives an int code.
 */
package com.yg.step.callback;

public interface ErrorCallback {

    void onCode(int code);
}
