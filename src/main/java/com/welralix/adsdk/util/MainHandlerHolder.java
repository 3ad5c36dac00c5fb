/*
 * Holds one shared Handler bound to the main looper, used to post work onto the main thread.
 */
package com.welralix.adsdk.util;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerHolder {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
