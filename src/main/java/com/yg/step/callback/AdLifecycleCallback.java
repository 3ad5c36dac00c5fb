/*
 * Declares three no-argument hooks that implementers supply; nothing here fixes their order.
 */
package com.yg.step.callback;

public interface AdLifecycleCallback {

    void onStart();

    void onSuccess();

    void onFinish();
}
