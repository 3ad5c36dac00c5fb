/*
 * Shows a centered privacy popup with agree and disagree buttons and reports the choice through
 * the callback passed to show(). Agree calls onFinish and disagree calls onStart. Neither button
 * closes the window itself. Taps that happen while the callback is null do nothing.
 */
package com.yg.step.ui.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.yg.step.R;
import com.yg.step.callback.AdLifecycleCallback;

/**
 * 隐私政策弹窗
 * 首次打开应用时显示，"同意"回调onFinish，"不同意"回调onStart；弹窗由调用方关闭
 */
public class PrivacyPopup extends BasePopupWindow {
    // 上下文
    private Activity activity;

    // 同意/不同意回调
    private AdLifecycleCallback callback;

    /**
     * 构造函数
     *
     * @param activity 上下文Activity
     */
    public PrivacyPopup(Activity activity) {
        super(activity);
        this.activity = activity;

        // 加载布局
        View layoutView = LayoutInflater.from(activity).inflate(R.layout.popup_privacy, null);
        Button agreeButton = layoutView.findViewById(R.id.btn_privacy_agree);
        Button disagreeButton = layoutView.findViewById(R.id.btn_privacy_disagree);

        // 设置点击事件
        agreeButton.setOnClickListener(view -> {
            // The callback is null until show() sets it, so the null check keeps a tap from
            // throwing.
            if (callback != null) {
                callback.onFinish();
            }
        });
        disagreeButton.setOnClickListener(view -> {
            if (callback != null) {
                callback.onStart();
            }
        });

        setContentView(layoutView);
    }

    /**
     * 显示弹窗
     *
     * @param callback 同意回调onFinish，不同意回调onStart
     */
    public void show(AdLifecycleCallback callback) {
        // The callback is replaced on every show, so a later show with another callback redirects
        // both buttons.
        this.callback = callback;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
