/*
 * Shows a full-screen reward popup with the gained gold, the player's new total and its yuan
 * value, an optional native ad, and a close button held back by a short countdown. Views are built
 * on the first show and reused. Each showPopup resets the countdown, refills the text, dims the
 * activity window and starts a new Timer. It then requests the ad when an id is given, and only
 * after that shows the window. The two buttons report to the VideoCallback and dismiss; every
 * dismissal cancels the timer and restores window alpha.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.callback.VideoCallback;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.player.PlayerManger;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 回调奖励弹窗
 * 用于视频回调奖励，包含倒计时功能
 */
public class CallbackRewardPopup {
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
    private TextView titleText;
    private TextView goldText;
    private TextView rateText;
    private FrameLayout adContainer;
    private Button closeButton;
    private ImageView actionButton;
    private ConstraintLayout countdownLayout;
    private TextView countdownText;
    
    // 上下文
    private Activity activity;
    
    // 回调
    private VideoCallback callback;

    /**
     * 构造函数
     *
     * @param activity 上下文Activity
     */
    public CallbackRewardPopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置回调
     *
     * @param callback 视频回调
     */
    public void setCallback(VideoCallback callback) {
        this.callback = callback;
    }

    /**
     * 显示弹窗
     *
     * @param rewardInfo 奖励信息
     * @param adId 广告ID
     */
    public void showPopup(DrawCoinInfo rewardInfo, String adId) {
        // The handlers read the callback field when tapped, so setCallback may come before or
        // after the first show.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            
            // 加载布局
            View layoutView = LayoutInflater.from(activity).inflate(R.layout.pop_callback_reward, null);
            
            // 初始化UI组件
            closeButton = layoutView.findViewById(R.id.btn_close);
            titleText = layoutView.findViewById(R.id.text_content);
            actionButton = layoutView.findViewById(R.id.btn_once);
            goldText = layoutView.findViewById(R.id.text_gold);
            rateText = layoutView.findViewById(R.id.text_rate);
            adContainer = layoutView.findViewById(R.id.fl_ad);
            countdownLayout = layoutView.findViewById(R.id.count_layout);
            countdownText = layoutView.findViewById(R.id.tv_count);
            
            // 设置点击事件
            closeButton.setOnClickListener(view -> {
                // Close stays hidden until the countdown ends, so onVideoEnd can only come from
                // here after that; a dismissal by any other route runs just the dismiss listener
                // and calls neither callback method.
                if (callback != null) {
                    callback.onVideoEnd();
                }
                dismiss();
            });
            
            // Unlike close, this button is live as soon as the window shows; onVideoStart runs
            // before the window closes.
            actionButton.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onVideoStart();
                }
                dismiss();
            });
            
            popupWindow.setContentView(layoutView);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
        }
        
        // 初始化UI状态
        closeButton.setVisibility(View.GONE);
        // Reset each show, because the reused views keep the last countdown's end state: close
        // visible and the count left at 1.
        countdownLayout.setVisibility(View.VISIBLE);
        countdownText.setText("3");
        
        // 取消之前的定时器
        if (countdownTask != null) {
            // Skipped on the first show, when countdownTask is null and no Timer exists; later
            // shows stop the previous Timer thread here.
            timer.cancel();
            countdownTask = null;
        }
        
        // 创建新的定时器
        countdownTask = new TimerTask() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void run() {
                try {
                    // Each tick works out the next value from the displayed text: "3" becomes 2,
                    // then 1, then 0, when close replaces the countdown, about 3.6 s after
                    // scheduling at 1200 ms intervals.
                    int count = Integer.parseInt(countdownText.getText().toString()) - 1;
                    // isDestroyed is why run carries the API 17 annotation; once the activity is
                    // gone the timer is cancelled instead of posting to its views.
                    if (activity != null && !activity.isDestroyed()) {
                        // Views may only change on the UI thread, and this task runs on the
                        // Timer's thread.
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
                    // A failed tick, for example text that is not an integer, is printed and
                    // skipped; the timer is not cancelled.
                    e.printStackTrace();
                }
            }
        };
        
        // 设置奖励信息
        titleText.setText("恭喜获得" + rewardInfo.getNum() + "金币");
        // The reward is added to current gold only for display; nothing here writes the player's
        // gold.
        int totalGold = PlayerManger.getInstance().getPlayerInfo().getCurrentGold() + rewardInfo.getNum();
        goldText.setText("我的金币" + totalGold);
        
        // 计算人民币汇率
        DecimalFormat df = new DecimalFormat("#0.00");
        // At 10000 gold per yuan, 12000 gold gives 1.2, shown as "=1.20元"; "#0.00" keeps a leading
        // 0 below one yuan.
        double rate = totalGold / 10000d;
        rateText.setText("=" + df.format(rate) + "元");
        
        // 设置弹窗消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Installed on each show and reading the timer field when it fires, so it stops the
            // Timer of the latest show.
            @Override
            public void onDismiss() {
                timer.cancel();
                setBackgroundAlpha(1f);
            }
        });
        
        // Set before showAtLocation so the focus setting applies to this showing.
        popupWindow.setFocusable(true);
        // Here the activity window is dimmed before the popup appears; the window is shown last,
        // after the countdown is scheduled and the banner requested.
        setBackgroundAlpha(0.4f);
        
        // 启动倒计时
        timer = new Timer();
        // A cancelled Timer cannot be reused, so every show makes a new one.
        timer.schedule(countdownTask, 1200, 1200);
        
        // 请求广告
        if (adId != null) {
            // With a null adId no ad is requested on this show.
            AdManager.getInstance().showNativeAd(activity, adId, adContainer, 
                    activity.getResources().getDimensionPixelOffset(R.dimen.popup_ad_width));
        }
        
        // 显示弹窗
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 检查弹窗是否显示
     *
     * @return 是否显示
     */
    public boolean isPopupShowing() {
        // False before the first show, when no window has been built.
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
        // Alpha applies to the whole activity window: 0.4 leaves it mostly see-through behind the
        // popup and 1 restores it; the change only applies once the attributes go back through
        // setAttributes.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
