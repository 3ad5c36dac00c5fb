/*
 * Sets up a full-screen popup with no background drawable and the shared popup animation, and lets
 * callers change the alpha of the host activity's window. Whatever alpha was set, dismissal puts
 * it back to fully opaque. Every constructor runs the same init right after the platform
 * constructor.
 */
package com.yg.step.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.yg.step.R;

/**
 * 基础PopupWindow类，提供背景透明度调节功能
 */
public class BasePopupWindow extends PopupWindow {
    /**
     * Kept so setBackgroundAlpha can reach the window; it must be an Activity, or that method
     * throws ClassCastException.
     */
    public Context context;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public BasePopupWindow(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化PopupWindow
     *
     * @param context 上下文
     */
    private void init(Context context) {
        this.context = context;
        
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setAnimationStyle(R.style.PopupAnimation);
        
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The class never dims on its own; any alpha a caller set while the popup was up
                // is undone here, 1 meaning fully opaque.
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 属性集
     */
    public BasePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 属性集
     * @param defStyleAttr 默认样式
     */
    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置背景透明度
     *
     * @param alpha 透明度（0.0-1.0）
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
