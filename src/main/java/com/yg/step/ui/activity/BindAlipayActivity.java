/*
 * Collects an Alipay account and name, shows a banner ad, and sends a bind request with retries.
 * BindAlipayCallback handles the response. launch records the calling screen in a static field.
 */
package com.yg.step.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.config.AppConstants;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.player.PlayerAlipayInfo;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;
import com.yg.step.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 绑定支付宝账号页面
 */
public class BindAlipayActivity extends BaseActivity {

    private TextView titleView;
    private View backButton;
    private FrameLayout adContainer;
    private EditText accountEdit;
    private EditText nameEdit;
    private Button confirmButton;

    /**
     * The screen that launched this one, until that screen is destroyed; null after a restart.
     */
    public static DrawCashAlipayActivity callerActivity;

    /**
     * The caller must be a DrawCashAlipayActivity; the cast runs after startActivity, so any other
     * caller type throws after this screen has already been requested.
     */
    public static void launch(Activity caller) {
        caller.startActivity(new Intent(caller, BindAlipayActivity.class));
        callerActivity = (DrawCashAlipayActivity) caller;
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.icon_back);

        adContainer = findViewById(R.id.fl_container);
        // The banner goes into the container, with its height given in pixels from the dp_103
        // dimension.
        AdManager.getInstance().showBannerAd(this, "alipay", adContainer, getResources().getDimensionPixelOffset(R.dimen.dp_103));

        titleView.setText("绑定支付宝");
        backButton.setOnClickListener((View v) -> {
            finish();
        });


        initImmersionBar();

        accountEdit = findViewById(R.id.txt_account);
        nameEdit = findViewById(R.id.txt_name);
        confirmButton = findViewById(R.id.btn_confirm);

        confirmButton.setOnClickListener((View v) -> {

            // Both fields only need to be non-empty; the text is not checked further, so
            // whitespace alone passes.
            if (accountEdit.getText().length() == 0) {
                ToastUtils.show("请输入支付宝账号");
                return;
            }
            if (nameEdit.getText().length() == 0) {
                ToastUtils.show("请输入支付宝姓名");
                return;
            }
            String name = nameEdit.getText().toString();
            String account = accountEdit.getText().toString();
            LogUtils.logWarning("BindAlipay == ", " 支付宝账号 = " + accountEdit.getText() + "  支付宝姓名 = " + nameEdit.getText());
            // Each tap sends a new request, retried with the AppConstants limit and delay;
            // BindAlipayCallback gets the result on the main thread.
            NetWorkManager.getInstance().createHttpRequest(Request.class).binAlipayAccount(new PlayerAlipayInfo(name, account)).retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BindAlipayCallback(BindAlipayActivity.this));
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        initViews();
    }

}
