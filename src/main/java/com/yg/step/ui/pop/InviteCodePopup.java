/*
 * Shows a full-screen popup with a text field, a close icon and a confirm button, and hands the
 * entered text to InviteCodeListener on confirm. The window, hint and handlers are built on the
 * first showPopup and reused. Each call installs a dismiss listener, shows the window centred and
 * dims the activity window until dismissal restores it.
 */
package com.yg.step.ui.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.yg.step.R;

/**
 * 邀请码弹窗
 * 用于输入邀请码
 */
public class InviteCodePopup {
    // 弹窗对象
    private PopupWindow popupWindow;
    
    // UI组件
    private EditText codeInput;
    private ImageView closeButton;
    private Button confirmButton;
    
    // 上下文
    private Activity activity;
    
    // 邀请码监听器
    private InviteCodeListener listener;

    /**
     * 构造函数
     *
     * @param activity 上下文Activity
     */
    public InviteCodePopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示弹窗
     *
     * @param view 未使用
     */
    public void showPopup(View view) {
        // The reused field keeps its text between shows, since nothing here clears it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            
            // 加载布局
            View layoutView = LayoutInflater.from(activity).inflate(R.layout.pop_invite_code, null);
            
            // 初始化UI组件
            closeButton = layoutView.findViewById(R.id.icon_close);
            confirmButton = layoutView.findViewById(R.id.btn_commit);
            codeInput = layoutView.findViewById(R.id.et_code);
            
            // 设置输入框提示文本
            SpannableString hintText = new SpannableString("请输入邀请码");
            // With true the 20 is in dip, so the hint has a fixed size whatever the field's text
            // size; the span covers the whole hint, from 0 to its length.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
            hintText.setSpan(sizeSpan, 0, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            codeInput.setHint(new SpannedString(hintText));
            
            // 设置点击事件
            closeButton.setOnClickListener(view1 -> dismiss());
            // Confirm passes the text exactly as typed, empty string included, then closes; with
            // no listener set it only closes.
            confirmButton.setOnClickListener(view1 -> {
                if (listener != null) {
                    listener.onCodeEntered(codeInput.getText().toString());
                }
                dismiss();
            });
            
            popupWindow.setContentView(layoutView);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
        }
        
        // 设置弹窗消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs after close, confirm or any other dismissal, so the activity window always
                // returns to full alpha.
                setBackgroundAlpha(1f);
            }
        });
        
        // 显示弹窗
        popupWindow.setFocusable(true);
        // A focusable window is needed for the EditText to take keyboard input, and it is set
        // before showing so it applies now.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.4f);
    }

    /**
     * 设置监听器
     *
     * @param listener 邀请码监听器
     */
    public void setListener(InviteCodeListener listener) {
        // Read when confirm is tapped, so it can be set while the popup is already showing.
        this.listener = listener;
    }

    /**
     * 设置背景透明度
     *
     * @param alpha 透明度（0.0-1.0）
     */
    private void setBackgroundAlpha(float alpha) {
        // Dims by lowering the whole activity window's alpha; setAttributes is what applies the
        // new value.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // Does nothing if the window was never shown or is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 邀请码监听器接口
     */
    public interface InviteCodeListener {
        /**
         * 邀请码输入完成
         *
         * @param code 邀请码
         */
        void onCodeEntered(String code);
    }
}
