/*
 * Shows short toasts from any thread using the application context. init must run first to set
 * that context and a Handler bound to the main looper.
 */
package com.yg.step.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具类，可在任意线程调用
 */
public class ToastUtils {
    private static Context appContext;
    private static Handler mainHandler;

    /**
     * 初始化，需在Application中调用
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 显示短时Toast；非主线程调用时切换到主线程显示
     *
     * @param msg 提示内容
     */
    public static void show(String msg) {
        // Background threads usually have no Looper, so myLooper returns null there and the toast
        // is posted to the main thread instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
