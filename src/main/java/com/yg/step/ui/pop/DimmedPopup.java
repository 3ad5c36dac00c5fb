/*
 * Shows a rule popup centered over the activity with a single close button, and dims the activity
 * while the popup is open. The close button only dismisses; the dimming is started by show().
 */
package com.yg.step.ui.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.yg.step.R;

/**
 * 活跃度规则弹窗
 * 显示时调暗背后的Activity，点击关闭按钮关闭
 */
public class DimmedPopup extends BasePopupWindow {
    // 上下文
    private Activity activity;

    /**
     * 构造函数
     *
     * @param activity 上下文Activity
     */
    public DimmedPopup(Activity activity) {
        super(activity);
        this.activity = activity;

        // 加载布局
        View layoutView = LayoutInflater.from(activity).inflate(R.layout.popup_liveness_rule, null);
        Button closeButton = layoutView.findViewById(R.id.btn_rule_close);
        closeButton.setOnClickListener(view -> dismiss());

        setContentView(layoutView);
        // Focusable so the popup takes input ahead of the activity behind it.
        setFocusable(true);
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // The window is placed first and only then is the background alpha lowered.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // 0.4调暗背后的Activity，关闭时恢复为1
        setBackgroundAlpha(0.4f);
    }
}
