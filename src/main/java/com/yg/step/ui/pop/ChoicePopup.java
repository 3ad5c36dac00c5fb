/*
 * Shows a full-screen popup with two image buttons, a close button and a native ad, and reports
 * which image button was tapped through ChoiceListener. The window is built once and reused. Each
 * showPopup installs a dismiss listener, shows the window centred over the decor view, dims the
 * activity window and then requests the ad. Any dismissal restores full window alpha.
 */
package com.yg.step.ui.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yg.step.R;
import com.yg.step.ad.AdManager;

/**
 * 选择弹窗
 * 用于提供玩家选择，包含广告展示
 */
public class ChoicePopup {
    // 弹窗对象
    private PopupWindow popupWindow;
    
    // UI组件
    private Button closeButton;
    private ImageView firstButton;
    private ImageView secondButton;
    private FrameLayout adContainer;
    
    // 上下文
    private Activity activity;
    // 当前选择监听器
    private ChoiceListener choiceListener;

    /**
     * 构造函数
     *
     * @param activity 上下文Activity
     */
    public ChoicePopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示弹窗
     *
     * @param listener 选择监听器
     */
    public void showPopup(ChoiceListener listener) {
        // The window, views and handlers are built only on the first show; later calls reuse them
        // and the handlers call the listener of the latest show.
        choiceListener = listener;
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            
            // 加载布局
            View layoutView = LayoutInflater.from(activity).inflate(R.layout.pop_choice, null);
            
            // 初始化UI组件
            closeButton = layoutView.findViewById(R.id.btn_close);
            TextView titleText = layoutView.findViewById(R.id.text_content);
            firstButton = layoutView.findViewById(R.id.btn_one);
            secondButton = layoutView.findViewById(R.id.btn_two);
            adContainer = layoutView.findViewById(R.id.fl_ad);
            
            // 设置点击事件
            closeButton.setOnClickListener(view -> {
                // Close dismisses without telling the listener; the dismiss listener still
                // restores alpha.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            });
            
            firstButton.setOnClickListener(view -> {
                // The window is closed and alpha restored before the listener runs, so the
                // listener sees the activity window back at full alpha; choiceListener must be
                // non-null or the tap throws NullPointerException.
                dismiss();
                setBackgroundAlpha(1f);
                choiceListener.onFirstAction();
            });
            
            secondButton.setOnClickListener(view -> {
                // Same order as the first button: close, restore alpha, then notify.
                dismiss();
                setBackgroundAlpha(1f);
                choiceListener.onSecondAction();
            });
            
            popupWindow.setContentView(layoutView);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
        }
        
        // 设置弹窗消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Covers close and every other way out; after a choice button this repeats the
                // reset to 1 that was already done.
                setBackgroundAlpha(1f);
            }
        });
        
        // 显示弹窗
        popupWindow.setFocusable(true);
        // Focusable is set just before, so it applies to this showing.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Dims only once the window is up; the ad is then requested on every show, into the same
        // container.
        setBackgroundAlpha(0.4f);
        
        // 展示广告
        AdManager.getInstance().showNativeAd(activity, "YOUR_AD_PLACEMENT_ID", adContainer, 
                activity.getResources().getDimensionPixelOffset(R.dimen.choice_ad_width));
    }

    /**
     * 检查弹窗是否显示
     *
     * @return 是否显示
     */
    public boolean isPopupShowing() {
        // False until the first showPopup builds the window.
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * 设置背景透明度
     *
     * @param alpha 透明度（0.0-1.0）
     */
    private void setBackgroundAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not the popup; FLAG_DIM_BEHIND is added
        // on each call and never cleared here.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // Does nothing when the window was never built or is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 选择监听器接口
     */
    public interface ChoiceListener {
        /**
         * 第一个选择
         */
        void onFirstAction();
        
        /**
         * 第二个选择
         */
        void onSecondAction();
    }
}
