/*
 * Shows a full-screen popup that states a box reward, the player's gold after it and that gold in
 * yuan, and keeps its close button hidden through a short countdown. The window and views are
 * built on the first showPopup and reused. Each later call resets the countdown, refills the text,
 * shows the window, dims the activity window and starts a fresh Timer whose ticks post to the UI
 * thread. The action button runs the click listener and dismisses. Every dismissal cancels the
 * timer and restores full window alpha.
 */
package com.yg.step.ui.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.yg.step.R;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.player.PlayerManger;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 宝箱奖励弹窗
 * 用于显示宝箱达成后的奖励弹窗，包含倒计时功能
 */
public class BoxRewardPopup {
    // 弹窗对象
    private PopupWindow popupWindow;
    // 定时器
    private TimerTask countdownTask;
    /**
     * A new Timer thread for each show; it ends with the countdown, at dismissal, or once the
     * activity is destroyed.
     */
    private Timer timer;
    
    // UI组件
    private TextView messageText;
    private TextView goldText;
    private TextView rateText;
    private ImageView actionButton;
    private Button closeButton;
    private ConstraintLayout countdownLayout;
    private TextView countdownText;
    
    // 上下文
    private Activity activity;
    
    // 点击监听器
    private RewardClickListener clickListener;

    /**
     * 构造函数
     *
     * @param activity 上下文Activity
     */
    public BoxRewardPopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置点击监听器
     *
     * @param clickListener 点击监听器
     */
    public void setClickListener(RewardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 显示弹窗
     *
     * @param rewardInfo 奖励信息
     */
    public void showPopup(DrawCoinInfo rewardInfo) {
        // Only the first call builds the window; the handlers read clickListener when tapped, so
        // setClickListener works before or after showing.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            
            // 加载布局
            View layoutView = LayoutInflater.from(activity).inflate(R.layout.pop_box_reward, null);
            
            // 初始化UI组件
            closeButton = layoutView.findViewById(R.id.btn_close);
            messageText = layoutView.findViewById(R.id.text_content);
            actionButton = layoutView.findViewById(R.id.btn_once);
            TextView doubleText = layoutView.findViewById(R.id.tv_double);
            goldText = layoutView.findViewById(R.id.text_gold);
            rateText = layoutView.findViewById(R.id.text_rate);
            countdownLayout = layoutView.findViewById(R.id.count_layout);
            countdownText = layoutView.findViewById(R.id.tv_count);
            
            // 设置点击事件
            closeButton.setOnClickListener(view -> {
                // Closes without calling the listener; the dismiss listener still cancels the
                // timer and restores alpha.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            });
            
            // The action button is usable during the countdown too; the listener runs before the
            // window closes.
            actionButton.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onClick();
                }
                dismiss();
            });
            
            popupWindow.setContentView(layoutView);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
        }
        
        // 初始化UI状态
        closeButton.setVisibility(View.GONE);
        // Reset on every show, since a reused window still holds what the last countdown left:
        // close visible and the count stuck at 1.
        countdownLayout.setVisibility(View.VISIBLE);
        countdownText.setText("3");
        
        // 取消之前的定时器
        if (countdownTask != null) {
            // On the first show countdownTask is null and no Timer exists yet, so this only runs
            // on later shows, where it stops the previous Timer thread.
            timer.cancel();
            countdownTask = null;
        }
        
        // 创建新的定时器
        countdownTask = new TimerTask() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void run() {
                try {
                    // The next value is read back from the shown text: starting at "3", ticks give
                    // 2, then 1, then 0, which swaps the countdown for the close button, about 3.6
                    // s in with a 1200 ms delay and period.
                    int count = Integer.parseInt(countdownText.getText().toString()) - 1;
                    // Once the activity is destroyed, the next tick cancels the timer.
                    if (activity != null && !activity.isDestroyed()) {
                        // The task runs on the Timer's own thread, so view changes must be posted
                        // to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (count <= 0) {
                                    countdownLayout.setVisibility(View.GONE);
                                    closeButton.setVisibility(View.VISIBLE);
                                    timer.cancel();
                                } else {
                                    countdownText.setText(count + "");
                                }
                            }
                        });
                    } else {
                        timer.cancel();
                    }
                } catch (Exception e) {
                    // A failed tick, such as text that does not parse as an integer, is only
                    // printed; the timer keeps firing.
                    e.printStackTrace();
                }
            }
        };
        
        // 设置奖励信息
        messageText.setText("开启宝箱成功可领取" + rewardInfo.getNum() + "金币");
        // The reward is added to the current gold for display only; nothing here changes the
        // player's stored gold.
        int totalGold = PlayerManger.getInstance().getPlayerInfo().getCurrentGold() + rewardInfo.getNum();
        goldText.setText("我的金币" + totalGold);
        
        // 计算人民币汇率
        DecimalFormat df = new DecimalFormat("#0.00");
        // At 10000 gold per yuan, 800 gold gives 0.08, shown as "=0.08元"; "#0.00" keeps the
        // leading 0 and two decimals.
        double rate = totalGold / 10000d;
        rateText.setText("=" + df.format(rate) + "元");
        
        // 设置弹窗消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Replaced on every show; it reads the timer field when it fires, so it cancels
            // whichever Timer the latest show started.
            @Override
            public void onDismiss() {
                timer.cancel();
                setBackgroundAlpha(1f);
            }
        });
        
        // 显示弹窗
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // 0.4 dims the activity window until dismissal sets it back to 1.
        setBackgroundAlpha(0.4f);
        
        // 启动倒计时
        timer = new Timer();
        // A cancelled Timer cannot schedule again, so each show creates its own after the window
        // is up.
        timer.schedule(countdownTask, 1200, 1200);
    }

    /**
     * 设置背景透明度
     *
     * @param alpha 透明度（0.0-1.0）
     */
    private void setBackgroundAlpha(float alpha) {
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
     * 奖励点击监听器
     */
    public interface RewardClickListener {
        /**
         * 点击奖励按钮
         */
        void onClick();
    }
}
