/*
 * Shows the player's invite code, a QR image and invite statistics, and lets the user copy the
 * code or share a picture of the share layout. onCreate inflates the layout, wires the views in
 * initViews and then starts requestInviteInfo. That request answers on the main thread, stores the
 * result in inviteData and fills two text views through updateInviteInfo. The invite code is read
 * from the PlayerManger singleton and dereferenced directly, so getPlayerInfo() must return player
 * info before this screen opens.
 */
package com.yg.step.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.config.AppConstants;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.model.task.InviteFriendData;
import com.yg.step.utils.ClipboardUtils;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;
import com.yg.step.utils.ScreenshotUtils;
import com.yg.step.utils.ToastUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends BaseActivity {

    private TextView titleText;
    private View backButton;
    private TextView inviteCodeText;
    private Button copyButton;
    private ImageView shareIcon;
    private ImageView qrImage;
    private TextView inviteCodeValue;
    private ConstraintLayout shareLayout;
    private TextView invitedCountText;
    private TextView invitedAwardText;
    private FrameLayout adContainer;
    private Button wechatButton;
    private Button wechatCircleButton;
    /**
     * Stays null until a response with code 200 arrives, and updateInviteInfo leaves the views
     * untouched while it is null.
     */
    private InviteFriendData inviteData = null;

    private void initViews() {
        titleText = findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_button);
        titleText.setText("邀请好友");
        backButton.setOnClickListener(v -> finish());

        // 邀请码
        inviteCodeText = findViewById(R.id.username);
        inviteCodeText.setText("邀请码: " + PlayerManger.getInstance().getPlayerInfo().getInvitedCode());

        // 复制按钮
        copyButton = findViewById(R.id.playerId);
        copyButton.setOnClickListener(v -> {
            // Copies the code read from PlayerManger at click time, not the text currently shown
            // in inviteCodeText.
            ClipboardUtils.copyToClipboard(this, PlayerManger.getInstance().getPlayerInfo().getInvitedCode());
            ToastUtils.show("复制成功");
        });

        // 分享图标
        shareIcon = findViewById(R.id.playerIcon);
        // The share icon and both buttons below all call share(), so all three views open the same
        // share panel.
        shareIcon.setOnClickListener(v -> share());

        wechatButton = findViewById(R.id.status);
        wechatCircleButton = findViewById(R.id.rankTextBg);
        wechatButton.setOnClickListener(v -> share());
        wechatCircleButton.setOnClickListener(v -> share());

        // 分享布局
        shareLayout = findViewById(R.id.share_layout);

        // 二维码
        qrImage = findViewById(R.id.qr_image);
        // The system property step.share.qr.url, when set, replaces the built-in QR address; Glide
        // loads it asynchronously into qrImage.
        Glide.with(this).load(System.getProperty("step.share.qr.url", "https://oss.stepapp.example/apk/share_qr.png")).into(qrImage);

        // 邀请码
        inviteCodeValue = findViewById(R.id.code);
        inviteCodeValue.setText(PlayerManger.getInstance().getPlayerInfo().getInvitedCode());

        // 已邀请人数
        invitedCountText = findViewById(R.id.kCoinText);
        // Both texts keep their layout defaults until requestInviteInfo succeeds.
        invitedAwardText = findViewById(R.id.goldCoinText);

        adContainer = findViewById(R.id.adFeedBg);
        // Requests a banner for the "invited" placement into adContainer, sized by the
        // csj_native_ad_width dimension converted to pixels.
        AdManager.getInstance().showBannerAd(this, "invited", adContainer, getResources().getDimensionPixelOffset(R.dimen.csj_native_ad_width));
    }

    private void share() {
        // shareLayout is captured at click time, so the shared picture shows whatever the layout
        // holds at that moment, including the QR image only if it has finished loading.
        UMImage image = new UMImage(this, ScreenshotUtils.captureView(shareLayout));
        image.setThumb(new UMImage(this, ScreenshotUtils.captureView(shareLayout)));
        // SCALE asks the share SDK to shrink the image by scaling when it is too large.
        image.compressStyle = UMImage.CompressStyle.SCALE;
        // Limits the panel to the two WEIXIN targets; every callback below only logs, so share
        // outcomes change no state here.
        new ShareAction(this)
                .withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        Log.e("Share", "onStart: ");

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Log.e("Share", "onResult: ");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Log.e("Share", "onError: ");

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Log.e("Share", "onCancel: ");

                    }
                })
                .open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK only learns the result of the activities it starts when their results are
        // forwarded here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        initViews();
        requestInviteInfo();

        // Runs right after the request starts; the request is asynchronous, so the interstitial
        // does not wait for the statistics.
        showInterstitial("invited");
    }

    private void updateInviteInfo() {
        if (null != inviteData) {
            // Appending "" turns the number into a String; passing an int directly would pick
            // setText(int), which treats it as a resource id. For example, a count of 3 shows "3".
            invitedCountText.setText(inviteData.getInvitedCount() + "");
            invitedAwardText.setText(inviteData.getInvitedAward() + "");
        }
    }

    private void requestInviteInfo() {
        // Retries with a delay on failure, runs the call on the IO scheduler and delivers results
        // on the main thread, so updateInviteInfo can touch views.
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .getInviteInfo().retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<InviteFriendData>>() {
                    @Override
                    public void onNext(BaseResponse<InviteFriendData> inviteFriendDataBaseResponse) {
                        LogUtils.logWarning("Invite", "getInvitedInfo onNext:" + new Gson().toJson(inviteFriendDataBaseResponse));
                        // Only code 200 is accepted; any other code is logged and the counts keep
                        // their defaults.
                        if (inviteFriendDataBaseResponse.getCode() == 200) {
                            inviteData = inviteFriendDataBaseResponse.getData();
                            updateInviteInfo();
                        } else {
                            LogUtils.logWarning("getSportEarnInfo err ", "" + inviteFriendDataBaseResponse.getCode());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("Invite", "getInvitedInfo onCompleted");
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Reached after the retries run out; the error is only logged and the
                        // screen keeps its default counts.
                        LogUtils.logWarning("Invite", "getInvitedInfo onError:" + t.toString());
                    }
                });
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, InviteFriendActivity.class));
    }
}
