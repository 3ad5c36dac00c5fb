/*
 * Shows a centered popup with a coin amount and a claim button. The constructor inflates the
 * layout and wires the button. setClickListener can be called any time before the tap. show(int)
 * writes the amount text and then places the window over the activity's decor view. A tap runs the
 * listener, if one is set, and then always dismisses the popup.
 */
package com.yg.step.ui.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yg.step.R;

/**
 * 新人奖励弹窗
 * 显示新人奖励金币数，点击领取按钮回调ClickListener后关闭
 */
public class CoinPopup extends BasePopupWindow {
    // 上下文
    private Activity activity;

    // UI组件
    private TextView amountText;

    // 点击监听器
    private ClickListener clickListener;

    /**
     * 构造函数
     *
     * @param activity 上下文Activity
     */
    public CoinPopup(Activity activity) {
        super(activity);
        this.activity = activity;

        // 加载布局
        View layoutView = LayoutInflater.from(activity).inflate(R.layout.popup_coin, null);
        amountText = layoutView.findViewById(R.id.tv_coin_amount);
        Button claimButton = layoutView.findViewById(R.id.btn_coin_claim);

        // 设置点击事件
        claimButton.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onClick();
            }
            // Dismiss runs after the listener and does not depend on it, so the popup closes even
            // when no listener was set.
            dismiss();
        });

        setContentView(layoutView);
        // Focusable so the popup takes touch and key input ahead of the activity behind it.
        setFocusable(true);
    }

    /**
     * 设置点击监听器
     *
     * @param clickListener 点击监听器
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 显示弹窗
     *
     * @param amount 新人奖励金币数
     */
    public void show(int amount) {
        // For example, an amount of 88 is shown as "88金币".
        amountText.setText(amount + "金币");
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 领取按钮点击监听器
     */
    public interface ClickListener {
        /**
         * 点击领取
         */
        void onClick();
    }
}
