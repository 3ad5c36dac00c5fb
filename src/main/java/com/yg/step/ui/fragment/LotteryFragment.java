/*
 * Runs a daily lucky-wheel draw: lottery info is fetched once when the view is built, and each
 * successful fetch or award reply is stored in lotteryInfo and redrawn by refreshViews. A tap on
 * the start button spins the wheel image with an ObjectAnimator and disables the button until the
 * spin ends. When the animation ends, a CoinPopup offers a normal or doubled award. Either choice
 * fills the shared drawCoinInfo, shows a toast, posts a coin-update event with a locally computed
 * total, and then calls requestAward to report the draw. The sector the wheel stops on is picked
 * at random; the coin amount comes from lotteryInfo, not from that sector.
 */
package com.yg.step.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yg.step.R;
import com.yg.step.callback.DoubleAwardCallback;
import com.yg.step.config.AppConfig;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.event.OnUpdateCoinMsgEvent;
import com.yg.step.model.home.BoxInfo;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.lottery.LotteryAllInfo;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.ui.pop.CoinPopup;
import com.yg.step.utils.ApiTransformer;
import com.yg.step.utils.LogUtil;
import com.yg.step.utils.ToastUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Random;

public class LotteryFragment extends BaseFragment {

    private ImageView startButton;
    private ImageView wheelImage;
    private TextView rollText;
    private TextView countText;

    private LotteryAllInfo lotteryInfo;
    private ObjectAnimator spinAnimator;
    /**
     * Centres of eight 45-degree sectors: 22.5 is half of 45, and each later entry adds 45, up to
     * 337.5.
     */
    private float[] sectorAngles = {22.5f, 67.5f, 112.5f, 157.5f, 202.5f, 247.5f, 292.5f, 337.5f};

    /**
     * Reused across spins; a popup callback overwrites all four fields right before requestAward
     * copies them into the request.
     */
    private DrawCoinInfo drawCoinInfo = new DrawCoinInfo();

    @Override
    public int getLayoutId() {
        return 2131361848;
    }

    /**
     * Runs the request on the IO scheduler and delivers results on the main thread, so
     * refreshViews can touch views. Only code 200 stores the data; any other code or an error is
     * just logged, which leaves lotteryInfo null and makes start-button taps do nothing.
     */
    private void loadLotteryInfo() {
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .getLotteryInfo()
                .compose(new ApiTransformer(AppConfig.API_KEY, AppConfig.API_SECRET))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<LotteryAllInfo>>() {
                    @Override
                    public void onNext(BaseResponse<LotteryAllInfo> baseResponse) {
                        LogUtil.log("Lottery", "getLotteryInfo onNext:" + new Gson().toJson(baseResponse));
                        if (baseResponse.getCode() == 200) {
                            lotteryInfo = baseResponse.getData();
                            refreshViews();
                        } else {
                            LogUtil.log("getLotteryInfo err ", baseResponse.getCode() + "");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.log("Lottery", "getLotteryInfo onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("Lottery", "getLotteryInfo onError:" + e.toString());
                    }
                });
    }


    /**
     * Sends a fresh DrawCoinInfo built from drawCoinInfo's count, type, num and isDouble, so later
     * changes to the shared object don't affect the request.
     */
    private void requestAward() {
        if (lotteryInfo == null) {
            return;
        }

        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .getAward(new DrawCoinInfo(drawCoinInfo.getCount(), drawCoinInfo.getType(), drawCoinInfo.getNum(), drawCoinInfo.getIsDouble()))
                .compose(new ApiTransformer(AppConfig.API_KEY, AppConfig.API_SECRET))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<BoxInfo>>() {
                    @Override
                    public void onNext(BaseResponse<BoxInfo> baseResponse) {
                        LogUtil.log("Lottery", "getAward onNext:" + new Gson().toJson(baseResponse));
                        if (baseResponse.getCode() == 200) {
                            // Replaces the nested draw info with the returned BoxInfo, so the
                            // remaining count shown and the amount offered by the next popup come
                            // from the server's reply.
                            lotteryInfo.setLotteryInfo(baseResponse.getData());
                            refreshViews();
                        } else {
                            LogUtil.log(" Lottery err ", baseResponse.getCode() + "");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.log("Lottery", "getAward onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("Lottery", "getAward onError:" + e.toString());
                    }
                });
    }

    /**
     * Called from network callbacks, so it must tolerate lotteryInfo not being loaded yet.
     */
    private void refreshViews() {
        if (lotteryInfo == null) {
            return;
        }
        countText.setText("今日剩余次数:" + lotteryInfo.getLotteryInfo().getCount());
        String lotteryRoll = "";
        // Each roll entry is followed by four spaces, e.g. ["a","b"] gives "a    b    "; an empty
        // roll gives empty text.
        for (String str : lotteryInfo.getAwardRoll()) {
            lotteryRoll += str;
            lotteryRoll += "    ";
        }

        rollText.setText(lotteryRoll);

    }

    private void spinWheel(ImageView wheel) {
        // Together with the disabled button, this drops taps that arrive while a spin is still
        // animating.
        if (spinAnimator != null && spinAnimator.isRunning()) {
            return; // 如果动画正在运行，则直接返回
        }

        startButton.setEnabled(false);

        final float angle = sectorAngles[new Random().nextInt(sectorAngles.length)];
        LogUtil.log("Lottery ", "t == " + angle);

        // 1800 is five full turns (5 × 360), then the wheel stops on the sector centre, e.g. 1800
        // + 112.5 = 1912.5 degrees over 3 seconds. Each spin starts from 0, so the wheel snaps
        // back to its start position first.
        spinAnimator = ObjectAnimator.ofFloat(wheel, "rotation", 0f, 1800f + angle).setDuration(3000);
        spinAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        spinAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Enabled again only here; onAnimationCancel leaves the button as it is.
                startButton.setEnabled(true);

                CoinPopup coinPopup = new CoinPopup(getActivity());
                coinPopup.setCallback(new DoubleAwardCallback() {
                    @Override
                    public void onDouble() {  //双倍
                        // Doubles the offered amount, e.g. num 50 is sent and shown as 100 with
                        // isDouble 1.
                        drawCoinInfo.setCount(lotteryInfo.getLotteryInfo().getCount());
                        drawCoinInfo.setNum(lotteryInfo.getLotteryInfo().getNum() * 2);
                        drawCoinInfo.setType(lotteryInfo.getLotteryInfo().getType());
                        drawCoinInfo.setIsDouble(1);

                        ToastUtil.show("恭喜抽到" + drawCoinInfo.getNum() + "金币");

                        // The new total is player gold plus the award, e.g. 1000 + 100 posts
                        // (1100, 100). It is posted before the server confirms the award.
                        int num = PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
                        postEvent(OnUpdateCoinMsgEvent.deal(num + drawCoinInfo.getNum(), drawCoinInfo.getNum()));

                        requestAward();
                    }

                    @Override
                    public void onNormal() {  //不用双倍
                        // Same as onDouble, but sends num unchanged and isDouble 0.
                        drawCoinInfo.setCount(lotteryInfo.getLotteryInfo().getCount());
                        drawCoinInfo.setNum(lotteryInfo.getLotteryInfo().getNum());
                        drawCoinInfo.setType(lotteryInfo.getLotteryInfo().getType());
                        drawCoinInfo.setIsDouble(0);

                        ToastUtil.show("恭喜抽到" + drawCoinInfo.getNum() + "金币");

                        int num = PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
                        postEvent(OnUpdateCoinMsgEvent.deal(num + drawCoinInfo.getNum(), drawCoinInfo.getNum()));

                        requestAward();
                    }
                });
                // The popup is given the undoubled values; doubling happens only in onDouble.
                coinPopup.show(new DrawCoinInfo(lotteryInfo.getLotteryInfo().getCount(), lotteryInfo.getLotteryInfo().getType(), lotteryInfo.getLotteryInfo().getNum()));
            }
        });

        spinAnimator.start();
    }

    @Override
    public void initView(View rootView) {
        wheelImage = rootView.findViewById(R.id.wheel);
        countText = rootView.findViewById(R.id.count);
        rollText = rootView.findViewById(R.id.roll);

        loadLotteryInfo();

        //抽奖
        startButton = rootView.findViewById(R.id.start_button);
        // Ignores taps until lotteryInfo has loaded. A remaining count of exactly 0 shows a toast
        // instead of spinning.
        startButton.setOnClickListener(v -> {
            // 抽奖信息尚未加载
            if (lotteryInfo == null) {
                return;
            }
            if (lotteryInfo.getLotteryInfo().getCount() == 0) {
                ToastUtil.show("今日剩余次数为0");
                return;
            }
            LogUtil.log("抽奖", "start circle ");

            spinWheel(wheelImage); // 开始转动动画

        });

    }


}
