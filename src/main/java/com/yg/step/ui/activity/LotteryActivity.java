/*
 * A lucky-wheel screen that loads the player's lottery state from the server, shows the remaining
 * draws and a line of award messages, and places banner and interstitial ads. A tap on the spin
 * button checks the remaining count, then turns the wheel to a randomly chosen sector over three
 * seconds. When the spin ends, a reward popup shows the award held in the current lottery info.
 * The player then takes a doubled award after a reward video, or a single award. Either path
 * credits coins locally and submits the award, and the server's reply replaces the lottery info
 * and refreshes the views. lotteryAllInfo, currentAward and placementIndex are shared across these
 * callbacks.
 */
package com.yg.step.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yg.step.MainApp;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.ad.AdPlacementIds;
import com.yg.step.ad.RewardVideoCallback;
import com.yg.step.callback.VideoCallback;
import com.yg.step.config.AppConstants;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.home.BoxInfo;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.lottery.LotteryAllInfo;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.ui.pop.CallbackRewardPopup;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;
import com.yg.step.utils.ToastUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import java.util.Random;

public class LotteryActivity extends BaseActivity {

    private TextView titleText;
    private View backButton;
    private ImageView spinButton;
    private ImageView wheelImage;
    private TextView remainingCountText;
    private TextView awardRollText;
    private FrameLayout adContainer;
    /**
     * Stays null until the first load returns code 200, so the spin button, refreshViews and
     * submitAward all do nothing before then.
     */
    private LotteryAllInfo lotteryAllInfo;
    /**
     * A new popup is built for each draw, and this field keeps only the latest one so onStop can
     * close it.
     */
    private CallbackRewardPopup lotteryPopup;
    /**
     * Kept so a second tap while the wheel turns is ignored and onDestroy can stop the spin.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Cycles through the popup ad ids; with three ids it goes 0, 1, 2, 0 and so on.
     */
    private int placementIndex = 0;
    /**
     * Filled in by the popup callbacks just before submitAward, which sends a fresh copy of its
     * four fields.
     */
    private DrawCoinInfo currentAward = new DrawCoinInfo();

    // 转盘8个扇区的中间角度
    private final float[] wheelAngles = {22.5f, 67.5f, 112.5f, 157.5f, 202.5f, 247.5f, 292.5f, 337.5f};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        initViews();
        showInterstitial("lottery");
    }

    @Override
    public void onStop() {
        super.onStop();
        // A popup still open when the screen stops is closed rather than left over the stopped
        // screen.
        if (lotteryPopup != null && lotteryPopup.isPopupShowing()) {
            lotteryPopup.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A spin still running when the screen goes ends here, without its award popup.
        if (rotateAnimator != null) {
            // Listeners go first because cancel() also fires onAnimationEnd, which would otherwise
            // open the reward popup on a destroyed screen.
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
    }

    private void loadLotteryInfo() {
        // The request is retried with a delay on failure, runs on the io scheduler and delivers on
        // the main thread so the views can be touched in onNext.
        NetWorkManager.getInstance()
                .createHttpRequest(Request.class)
                .getLotteryInfo()
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))//断线重链
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LotteryAllInfo>>() {
                    @Override
                    public void onNext(BaseResponse<LotteryAllInfo> lotteryAllInfoBaseResponse) {
                        LogUtils.logWarning("Lottery", "getLotteryInfo onNext:" + new Gson().toJson(lotteryAllInfoBaseResponse));
                        // Any other code keeps the previous state, so a failed first load leaves
                        // the spin button inert.
                        if (lotteryAllInfoBaseResponse.getCode() == 200) {
                            lotteryAllInfo = lotteryAllInfoBaseResponse.getData();
                            refreshViews();
                        } else {
                            LogUtils.logWarning("getLotteryInfo err ", "" + lotteryAllInfoBaseResponse.getCode());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("Lottery", "getLotteryInfo onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("Lottery", "getLotteryInfo onError:" + e.toString());
                    }
                });
    }

    private void submitAward() {
        // The award is built from lotteryAllInfo fields, so without loaded data there is nothing
        // to submit.
        if (lotteryAllInfo == null) return;
        NetWorkManager.getInstance()
                .createHttpRequest(Request.class)
                .getAwardNew(new DrawCoinInfo(currentAward.getCount(), currentAward.getType(), currentAward.getNum(), currentAward.getIsDouble()))
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))//断线重链
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<BoxInfo>>() {
                    @Override
                    public void onNext(BaseResponse<BoxInfo> awardBaseResponse) {
                        LogUtils.logWarning("Lottery", "getAward onNext:" + new Gson().toJson(awardBaseResponse));
                        if (awardBaseResponse.getCode() == 200) {
                            // The returned BoxInfo becomes the new lottery info, so the next
                            // draw's count, type and amount are whatever the server sends here.
                            lotteryAllInfo.setLotteryInfo(awardBaseResponse.getData());
                            refreshViews();
                        } else {
                            LogUtils.logWarning(" Lottery err ", "" + awardBaseResponse.getCode());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("Lottery", "getAward onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("Lottery", "getAward onError:" + e.toString());
                    }
                });
    }

    private void initViews() {
        titleText = findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_button);

        titleText.setText("抽奖");
        backButton.setOnClickListener(view -> finish());

        wheelImage = findViewById(R.id.wheelImage);
        remainingCountText = findViewById(R.id.remainingCountText);
        awardRollText = findViewById(R.id.awardRollText);

        // The load starts before the spin listener is attached; taps that come before the reply
        // are dropped by the null checks.
        loadLotteryInfo();

        spinButton = findViewById(R.id.spinButton);
        spinButton.setOnClickListener(view -> {
            if (lotteryAllInfo == null) return;
            if (lotteryAllInfo.getLotteryInfo() == null) return;
            // Remaining draws are max minus current, for example 10 - 10 = 0, which shows the
            // toast instead of spinning.
            if (lotteryAllInfo.getLotteryInfo().getMaxReceive() - lotteryAllInfo.getLotteryInfo().getCurrentReceive() == 0) {
                ToastUtils.show("今日抽奖次数为没有啦，明日再来");
            } else {
                LogUtils.logWarning("抽奖", "start circle ");
                startSpin(wheelImage);
            }
        });

        adContainer = findViewById(R.id.ad_container);
        AdManager.getInstance().showBannerAd(this, "lottery", adContainer, getResources().getDimensionPixelOffset(R.dimen.adPaddingSpace));
    }

    private void refreshViews() {
        if (lotteryAllInfo == null || lotteryAllInfo.getLotteryInfo() == null) return;
        int remainingCount = lotteryAllInfo.getLotteryInfo().getMaxReceive() - lotteryAllInfo.getLotteryInfo().getCurrentReceive();
        remainingCountText.setText("今日剩余次数:" + remainingCount);

        // Messages are joined with four spaces after each one, so an empty list gives empty text.
        String currentAwardText = "";
        for (String msg : lotteryAllInfo.getAwardRoll()) {
            currentAwardText += msg;
            currentAwardText += "    ";
        }
        awardRollText.setText(currentAwardText);
    }

    private void handleDrawResult() {
        // Called only after a spin ends, which the click checks allow only when the lottery info
        // is loaded.
        lotteryPopup = new CallbackRewardPopup(this);

        lotteryPopup.setCallback(new VideoCallback() {
            @Override
            public void onVideoStart() {
                // The video path marks the award as doubled before anything is shown or sent.
                currentAward.setCount(lotteryAllInfo.getLotteryInfo().getCount());
                currentAward.setNum(lotteryAllInfo.getLotteryInfo().getNum());
                currentAward.setType(lotteryAllInfo.getLotteryInfo().getType());
                currentAward.setIsDouble(1);

                // With ad status 1, no video is played and the doubled amount is credited at once;
                // an award of 50 gives 100 coins.
                if (MainApp.getApplication().getAdstatus() == 1) {
                    ToastUtils.show("恭喜抽到" + 2 * currentAward.getNum() + "金币");
                    addPlayerGold(2 * currentAward.getNum());
                    submitAward();
                    return;
                }
                AdManager.getInstance().showRewardVideo(LotteryActivity.this, "lottery", new RewardVideoCallback() {
                    @Override
                    public void onLoaded() {
                    }

                    @Override
                    public void onRewarded() {
                        ToastUtils.show("恭喜抽到" + 2 * currentAward.getNum() + "金币");
                        addPlayerGold(2 * currentAward.getNum());
                        submitAward();
                        if (placementIndex == AdPlacementIds.popupNativeIds.length - 1) {
                            AdManager.getInstance().showInterstitial(LotteryActivity.this, "lottery2");
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }

            @Override
            public void onVideoEnd() {
                // The single path reads the same award fields but sends isDouble 0 and credits the
                // plain amount.
                currentAward.setCount(lotteryAllInfo.getLotteryInfo().getCount());
                currentAward.setNum(lotteryAllInfo.getLotteryInfo().getNum());
                currentAward.setType(lotteryAllInfo.getLotteryInfo().getType());
                currentAward.setIsDouble(0);
                ToastUtils.show("恭喜抽到" + currentAward.getNum() + "金币");
                addPlayerGold(currentAward.getNum());
                submitAward();
                if (placementIndex == AdPlacementIds.popupNativeIds.length - 1) {
                    AdManager.getInstance().showInterstitial(LotteryActivity.this, "lottery2");
                }
            }
        });
        // The popup uses the current ad id, and the index is advanced right after, before any
        // callback runs.
        lotteryPopup.showPopup(new DrawCoinInfo(lotteryAllInfo.getLotteryInfo().getCount(),
                lotteryAllInfo.getLotteryInfo().getType(), lotteryAllInfo.getLotteryInfo().getNum()), AdPlacementIds.popupNativeIds[placementIndex]);
        placementIndex = placementIndex == AdPlacementIds.popupNativeIds.length - 1 ? 0 : placementIndex + 1;
    }

    /**
     * Launches the screen from another activity with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LotteryActivity.class);
        activity.startActivity(intent);
    }

    private void startSpin(ImageView wheelImage) {
        // A running spin blocks new ones, and the disabled button covers taps until the spin ends.
        if (this.rotateAnimator != null && this.rotateAnimator.isRunning()) return;
        spinButton.setEnabled(false);
        Random random = new Random();
        // The landing sector is picked locally. The award shown afterwards comes from
        // lotteryAllInfo, not from this angle.
        float angle = wheelAngles[random.nextInt(wheelAngles.length)];
        LogUtils.logWarning("Lottery ", "t == " + angle);
        // Adding 1800 degrees gives five full turns before stopping on the sector centre. For
        // example, 112.5 ends at 1912.5, which is the third sector. Each spin starts from 0 again
        // rather than from where the last one stopped.
        this.rotateAnimator = ObjectAnimator.ofFloat(wheelImage, "rotation", new float[]{0.0f, angle + 1800f}).setDuration(3000);
        this.rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The button is re-enabled before the popup opens, so the next spin can start only
                // after this one has finished.
                spinButton.setEnabled(true);
                handleDrawResult();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        this.rotateAnimator.start();
    }
}
