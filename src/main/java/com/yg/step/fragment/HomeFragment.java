/*
 * Runs the home screen: the player's gold, today's step progress, up to five floating walk coins,
 * a timed treasure box and two rows of task images that route through MainActivity. Data arrives
 * from outside through showWalkInfo, showBoxInfo, showMidTasks and showBotTasks, and EventBus
 * events refresh gold and steps. These methods use views, the Timer and boxAnim set up in
 * initView, so initView must run before them. Claiming a coin hides it, opens a reward popup and
 * sends the claim through the shared m_AwardInfo, and claiming the last shown coin fetches a new
 * list. Box and coin countdowns are TimerTasks on one Timer, and each tick posts its work to the
 * UI thread.
 */
package com.yg.step.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yg.step.MainApp;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.ad.AdPlacementIds;
import com.yg.step.ad.RewardVideoCallback;
import com.yg.step.callback.VideoCallback;
import com.yg.step.config.AppConstants;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.event.OnUpdateCoinMsgEvent;
import com.yg.step.model.event.OnUpdateStepCountMsgEvent;
import com.yg.step.model.home.BoxInfo;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.home.TaskBot;
import com.yg.step.model.home.TaskMId;
import com.yg.step.model.home.WalkInfo;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.ui.activity.MainActivity;
import com.yg.step.ui.pop.BoxRewardPopup;
import com.yg.step.ui.pop.CallbackRewardPopup;
import com.yg.step.ui.pop.CoinPopup;
import com.yg.step.utils.AnimUtils;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;
import com.yg.step.utils.TimeFormatUtils;
import com.yg.step.utils.ToastUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Counters and countdowns live in fields, so every method here is meant to run on the main thread.
 * Timer ticks and Rx replies are sent back to the main thread before they touch any field.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Holds the gold total, first read from PlayerManger in initView and then updated by
     * OnUpdateCoinMsgEvent.
     */
    private TextView tvGold;
    private TextView tvWithdraw;
    /**
     * Serves as the collect button. Its text shows m_restCount, and showWalkInfo greys it out and
     * disables it when no coins are listed.
     */
    private TextView tvConfirm;
    /**
     * Holds the coin refill countdown text. It is visible only while the coin list is empty and
     * m_restCount is above zero.
     */
    private TextView tvHint;


    private TextView tvStep;
    /**
     * Shows the share of a 6000-step goal, as a percentage from 0 to 100.
     */
    private ProgressBar pbProgress;


    private ImageView ivTask1;
    private ImageView ivTask2;
    private ImageView ivTask3;

    private ImageView ivBot1;
    private ImageView ivBot2;
    private ImageView ivBot3;

    private TextView tv_coin_1;
    private TextView tv_coin_2;
    private TextView tv_coin_3;
    private TextView tv_coin_4;
    private TextView tv_coin_5;
    private ImageView ivBox;
    private TextView tvBoxTime;


    /**
     * Filled in initView in the order 1, 2, 3. Slot i shows the image of midTasks entry i and
     * routes to it.
     */
    private List<ImageView> m_ivTasks = new ArrayList<ImageView>();

    /**
     * Replaced as a whole by showMidTasks. Click handlers read it when tapped, so an empty list
     * makes taps do nothing.
     */
    private List<TaskMId> midTasks = new ArrayList<TaskMId>();
    private List<TaskBot> botTasks = new ArrayList<TaskBot>();


    /**
     * Filled in initView in the order 1, 2, 3, and index-aligned with botTasks in the same way
     * m_ivTasks is with midTasks.
     */
    private List<ImageView> m_ivBots = new ArrayList<ImageView>();


    /**
     * Keeps the coin list most recently passed to showWalkInfo, which may be null.
     */
    private WalkInfo m_WalkInfo;
    /**
     * These five fields are the list entries behind coin slots 1 to 5. A shorter list does not
     * clear them: the surplus slots are hidden instead, so the confirm button skips them.
     */
    private DrawCoinInfo m_drawCoinInfo1;
    private DrawCoinInfo m_drawCoinInfo2;
    private DrawCoinInfo m_drawCoinInfo3;
    private DrawCoinInfo m_drawCoinInfo4;

    private DrawCoinInfo m_drawCoinInfo5;
    /**
     * Bounce animator for the box, repeating forever. showBoxInfo starts it when the box is ready
     * and ends it otherwise.
     */
    private ObjectAnimator boxAnim;
    /**
     * Acts as the one request body reused for every walk coin claim. The popup callbacks fill it
     * just before requestWalkAward, and that method's reply handler reads it again to work out the
     * credited amount.
     */
    private DrawCoinInfo m_AwardInfo = new DrawCoinInfo();

    /**
     * Holds the latest box state. The box click builds the popup's reward from it, and
     * requestAward credits its num before replacing it with the server reply.
     */
    BoxInfo m_BoxInfo;


    private TimerTask boxCountDownTimerTask = null;
    /**
     * Counts the milliseconds left before the box can be claimed. It is set from receiveTime minus
     * serverTime and reduced by 1000 on each tick.
     */
    private long m_boxCountDownTimeLeft = 0;


    private FrameLayout flAdSmall;
    private FrameLayout flBanner;

    /**
     * Indexes AdPlacementIds.popupNativeIds for the next coin popup and wraps back to 0 after the
     * last id.
     */
    private int m_coinIndex = 0;

    /**
     * Counts the milliseconds until new coins can be claimed. It is reduced by 1000 on each tick
     * of coinCountDownTimerTask.
     */
    private int m_coinCountDown;
    private TimerTask coinCountDownTimerTask;
    /**
     * Holds the claims left as reported by the server. Each collectCoin lowers it locally so the
     * label changes before the server answers.
     */
    private int m_restCount = 0;
    /**
     * Counts the coins in the last applied list that have not been claimed yet. When it reaches 0
     * in collectCoin, the list is fetched again.
     */
    private int m_coinShowNum = 0;
    /**
     * A single Timer whose one background thread runs both the box and the coin countdown tasks.
     */
    private Timer timer;

    /**
     * An empty public constructor lets the framework recreate the fragment after process death or
     * a configuration change.
     */
    public HomeFragment() {
    }

    @Override
    public void onDestroyView() {
        // Cancels both countdown tasks, the shared timer and the endless animations before the views
        // go away, so no later tick or frame touches a destroyed view. A cancelled Timer rejects new
        // schedules, so initView makes a new one with the next view.
        if (boxCountDownTimerTask != null) {
            boxCountDownTimerTask.cancel();
            boxCountDownTimerTask = null;
        }
        if (coinCountDownTimerTask != null) {
            coinCountDownTimerTask.cancel();
            coinCountDownTimerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        clearAnimation(tv_coin_1);
        clearAnimation(tv_coin_2);
        clearAnimation(tv_coin_3);
        clearAnimation(tv_coin_4);
        clearAnimation(tv_coin_5);
        // boxAnim repeats forever, so it has to be stopped explicitly or it would keep animating
        // the detached box view.
        boxAnim.cancel();
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCoin(OnUpdateCoinMsgEvent event) {
        int coin = event.getPlayerCoins();

        // The int is concatenated to a String so that setText(CharSequence) is used. setText(int)
        // would treat the number as a resource id.
        tvGold.setText("" + coin);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStep(OnUpdateStepCountMsgEvent event) {
        int step = event.getStep();

        tvStep.setText("" + step);
        // Turns steps into a percentage of 6000. For example, 3000 steps gives 3000 * 100.0 /
        // 6000.0 = 50.0, truncated to 50. Any count of 6000 or more pins the bar at 100.
        if (step < 6000) {
            int progress = (int) (step * 100.0 / 6000.0);
            pbProgress.setProgress(progress);
        } else {
            pbProgress.setProgress(100);
        }
    }


    /**
     * Posts m_AwardInfo as a walk coin claim on the io scheduler and retries with a delay, as set
     * by AppConstants. The reply is handled on the main thread. Non-200 codes and errors are only
     * logged, with no toast.
     */
    private void requestWalkAward() {
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .getAwardNew(m_AwardInfo)
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<BoxInfo>>() {

                    @Override
                    public void onNext(BaseResponse<BoxInfo> response) {
                        LogUtils.logWarning("Home", "getWalkAward onNext:" + new Gson().toJson(response));
                        if (response.getCode() == 200) {
                            // When isDouble is 1, the credited amount is five times num. For
                            // example, num 20 credits 100 gold and toasts 100. Otherwise num
                            // itself is credited.
                            if (m_AwardInfo.getIsDouble() == 1) {
                                addGold(m_AwardInfo.getNum() * 5);
                                ToastUtils.show("恭喜获得" + m_AwardInfo.getNum() * 5 + "金币");
                            } else {
                                addGold(m_AwardInfo.getNum());
                                ToastUtils.show("恭喜获得" + m_AwardInfo.getNum() + "金币");
                            }

                        } else {
                            LogUtils.logWarning(" getWalkAward err ", "" + response.getCode());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("Home", "getWalkAward onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("Home", "getWalkAward onError:" + e.toString());
                    }
                });
    }

    /**
     * 显示主页中间任务
     */
    public void showMidTasks(List<TaskMId> midTasks) {
        // Stores the list for the click handlers, then loads image i into slot i with Glide.
        // Images are keyed to this fragment's lifecycle.
        this.midTasks = midTasks;
        LogUtils.logWarning("InitMidShow", midTasks.toString());

        for (int index = 0; index < midTasks.size(); index++) {
            Glide.with(this)
                    .load(midTasks.get(index).getImg())
                    .into(m_ivTasks.get(index));
        }
    }


    /**
     * 有新人奖励时弹出领取弹窗，否则3秒后通知MainActivity
     */
    public void showNewerAwardDialog() {
        // If a newcomer award is pending, shows the claim popup. The amount is read again on click
        // and again on success, so the credited gold is what PlayerManger holds when the reply
        // arrives. Otherwise MainActivity is told "old" after three seconds, unless the fragment
        // has been detached by then.
        int newerAward = PlayerManger.getInstance().getPlayerInfo().getNewerAward();
        if (newerAward > 0) {
            CoinPopup coinRewardDialog = new CoinPopup(getActivity());
            coinRewardDialog.setClickListener(new CoinPopup.ClickListener() {
                @Override
                public void onClick() {
                    int newerAward = PlayerManger.getInstance().getPlayerInfo().getNewerAward();
                    NetWorkManager.getInstance().createHttpRequest(Request.class)
                            .getAward(new DrawCoinInfo(1, "newer", newerAward))
                            .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseResponse<BoxInfo>>() {

                                @Override
                                public void onNext(BaseResponse<BoxInfo> response) {
                                    LogUtils.logWarning("Home", "getAward onNext:" + new Gson().toJson(response));
                                    if (response.getCode() == 200) {
                                        int newerAward = PlayerManger.getInstance().getPlayerInfo().getNewerAward();
                                        addGold(newerAward);
                                        ToastUtils.show("恭喜获得" + newerAward + "金币");

                                    } else {
                                        LogUtils.logWarning(" getAward err ", "" + response.getCode());
                                        ToastUtils.show(response.getMsg());
                                    }
                                }

                                @Override
                                public void onCompleted() {
                                    LogUtils.logWarning("Home", "getAward onCompleted");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtils.logWarning("Home", "getAward onError:" + e.toString());
                                }
                            });
                }
            });
            coinRewardDialog.show(newerAward);
        } else {
            // A Handler built with no Looper argument binds to the calling thread's Looper, so
            // this branch expects to run on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).showInterstitial("old");
                    }
                }
            }, 3000);
        }
    }

    public void loadAds() {
        // Places a banner under the "index" key into flAdSmall and a native ad into flBanner. Both
        // containers must already be looked up, which is why initView calls this last.
        AdManager.getInstance().showBannerAd(getActivity(), "index", flAdSmall, getResources().getDimensionPixelOffset(R.dimen.dp03));
        AdManager.getInstance().showNativeAd(getActivity(), "YOUR_BANNER_PLACEMENT_ID", flBanner, getActivity().getResources().getDimensionPixelOffset(R.dimen.dp03));
    }

    @Override
    public void initView(View view) {

        // A fresh Timer comes with each new view hierarchy. The countdown tasks that showWalkInfo
        // and showBoxInfo schedule later run on it.
        timer = new Timer();
        tvGold = view.findViewById(R.id.tv_gold);
        tvWithdraw = view.findViewById(R.id.tv_withdraw);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvHint = view.findViewById(R.id.tv_hint);

        tvStep = view.findViewById(R.id.tv_step);
        pbProgress = view.findViewById(R.id.pb_step);

        ivTask1 = view.findViewById(R.id.iv_task_1);
        ivTask2 = view.findViewById(R.id.iv_task_2);
        ivTask3 = view.findViewById(R.id.iv_task_3);
        // Clearing first keeps a recreated view from adding its three images after the stale ones,
        // which would shift every index.
        m_ivTasks.clear();
        m_ivTasks.add(ivTask1);
        m_ivTasks.add(ivTask2);
        m_ivTasks.add(ivTask3);
        // Each task image routes through MainActivity.handleRoute with its task's type and url.
        // The size check ignores taps before showMidTasks runs or when fewer than three tasks were
        // sent.
        m_ivTasks.get(0).setOnClickListener(v -> {
            if (midTasks.size() > 0) {
                ((MainActivity) getActivity()).handleRoute(midTasks.get(0).getType(), midTasks.get(0).getUrl());
            }
        });
        m_ivTasks.get(1).setOnClickListener(v -> {
            if (midTasks.size() > 1) {
                ((MainActivity) getActivity()).handleRoute(midTasks.get(1).getType(), midTasks.get(1).getUrl());
            }
        });
        m_ivTasks.get(2).setOnClickListener(v -> {
            if (midTasks.size() > 2) {
                ((MainActivity) getActivity()).handleRoute(midTasks.get(2).getType(), midTasks.get(2).getUrl());
            }
        });


        ivBot1 = view.findViewById(R.id.iv_bot1);
        ivBot2 = view.findViewById(R.id.iv_bot2);
        ivBot3 = view.findViewById(R.id.iv_bot3);
        m_ivBots.clear();
        m_ivBots.add(ivBot1);
        m_ivBots.add(ivBot2);
        m_ivBots.add(ivBot3);

        // Bottom images route in the same way from botTasks, and each is guarded by the list size
        // so that missing entries ignore taps.
        m_ivBots.get(0).setOnClickListener(v -> {
            if (botTasks.size() > 0) {
                ((MainActivity) getActivity()).handleRoute(botTasks.get(0).getType(), botTasks.get(0).getUrl());
            }
        });

        m_ivBots.get(1).setOnClickListener(v -> {
            if (botTasks.size() > 1) {
                ((MainActivity) getActivity()).handleRoute(botTasks.get(1).getType(), botTasks.get(1).getUrl());
            }
        });

        m_ivBots.get(2).setOnClickListener(v -> {
            if (botTasks.size() > 2) {
                ((MainActivity) getActivity()).handleRoute(botTasks.get(2).getType(), botTasks.get(2).getUrl());
            }
        });

        tv_coin_1 = view.findViewById(R.id.tv_coin_1);
        tv_coin_2 = view.findViewById(R.id.tv_coin_2);
        tv_coin_3 = view.findViewById(R.id.tv_coin_3);
        tv_coin_4 = view.findViewById(R.id.tv_coin_4);
        tv_coin_5 = view.findViewById(R.id.tv_coin_5);

        ivBox = view.findViewById(R.id.iv_box);
        tvBoxTime = view.findViewById(R.id.tv_box_time);

        //默认数据
        int gold = PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
        tvGold.setText("" + gold);

        // The bar starts full until the first OnUpdateStepCountMsgEvent sets the real percentage.
        pbProgress.setProgress(100);


        // Only created and configured here, not started. showBoxInfo decides whether it runs, with
        // RESTART replaying each bounce from the start.
        boxAnim = AnimUtils.createBounceAnimator(ivBox, 1);
        boxAnim.setRepeatCount(ValueAnimator.INFINITE);
        boxAnim.setRepeatMode(ValueAnimator.RESTART);

        //宝箱
        ivBox.setOnClickListener(v -> {
            LogUtils.logWarning("Box == ", "开宝箱");
            // Opens the box popup with a BoxRewardClickListener bound to this fragment. The popup
            // is shown only once m_BoxInfo has arrived, carrying its count, type and num; before
            // that a tap does nothing.
            BoxRewardPopup boxRewardPopup = new BoxRewardPopup(getActivity());
            boxRewardPopup.setClickListener(new BoxRewardClickListener(HomeFragment.this));
            if (m_BoxInfo != null) {
                DrawCoinInfo coinInfo = new DrawCoinInfo(m_BoxInfo.getCount(), m_BoxInfo.getType(), m_BoxInfo.getNum());
                boxRewardPopup.showPopup(coinInfo);
            }
        });

        // With ad status 1, the withdraw entry is hidden and gets no listener. Otherwise it routes
        // to "myfragment" with "withdraw".
        if (MainApp.getApplication().getAdstatus() == 1) {
            tvWithdraw.setVisibility(View.GONE);
        } else {
            tvWithdraw.setOnClickListener(v -> {
                ((MainActivity) getActivity()).handleRoute("myfragment", "withdraw");
            });
        }


        // The confirm button reuses the coin views' own click handlers through performClick, so
        // both paths share collectCoin.
        tvConfirm.setOnClickListener(v -> {
            LogUtils.logWarning("Home == ", "领取金币");
            // Each tap collects the first visible coin in slot order 1 to 5, one coin per tap.
            if (tv_coin_1.getVisibility() == View.VISIBLE) {
                tv_coin_1.performClick();
            } else if (tv_coin_2.getVisibility() == View.VISIBLE) {
                tv_coin_2.performClick();
            } else if (tv_coin_3.getVisibility() == View.VISIBLE) {
                tv_coin_3.performClick();
            } else if (tv_coin_4.getVisibility() == View.VISIBLE) {
                tv_coin_4.performClick();
            } else if (tv_coin_5.getVisibility() == View.VISIBLE) {
                tv_coin_5.performClick();
            }


        });

        //金币
        tv_coin_1.setOnClickListener(v -> {
            // Each coin slot claims its own entry with isDouble 0. The null check ignores taps
            // before any list has filled that slot.
            LogUtils.logWarning("tv_coin_1", "tv_coin_1=========");
            if (m_drawCoinInfo1 != null) {
                collectCoin(m_drawCoinInfo1, tv_coin_1, 0);
            }
        });

        tv_coin_2.setOnClickListener(v -> {
            LogUtils.logWarning("tv_coin_2", "tv_coin_2=========");
            if (m_drawCoinInfo2 != null) {
                collectCoin(m_drawCoinInfo2, tv_coin_2, 0);
            }
        });
        tv_coin_3.setOnClickListener(v -> {
            LogUtils.logWarning("tv_coin_3", "tv_coin_3=========");
            if (m_drawCoinInfo3 != null) {
                collectCoin(m_drawCoinInfo3, tv_coin_3, 0);
            }
        });
        tv_coin_4.setOnClickListener(v -> {
            LogUtils.logWarning("tv_coin_4", "tv_coin_4=========");
            if (m_drawCoinInfo4 != null) {
                collectCoin(m_drawCoinInfo4, tv_coin_4, 0);
            }
        });
        tv_coin_5.setOnClickListener(v -> {
            LogUtils.logWarning("tv_coin_5", "tv_coin_5=========");
            if (m_drawCoinInfo5 != null) {
                collectCoin(m_drawCoinInfo5, tv_coin_5, 0);
            }
        });

        // The ad containers are looked up just before loadAds, which needs both of them.
        flBanner = view.findViewById(R.id.aCause_home_banner);
        flAdSmall = view.findViewById(R.id.aCause_home_small);
        loadAds();
    }


    /**
     * Stops both kinds of motion a coin view can carry: a view Animation, and the ObjectAnimator
     * that startFloatAnimation stores in the tag. A view with neither is left unchanged.
     */
    private void clearAnimation(TextView textView) {
        Animation anim = textView.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
        if (textView.getTag() instanceof ObjectAnimator) {
            ((ObjectAnimator) textView.getTag()).cancel();
        }
    }

    /**
     * 领取一个步行金币：隐藏该金币并弹出领取弹窗
     */
    private void collectCoin(DrawCoinInfo coinInfo, TextView view, int isDouble) {
        // Claims one coin. It lowers both counters, hides the coin and opens a CallbackRewardPopup
        // whose callbacks send the actual claim. The isDouble argument is not read here, because
        // the callbacks set the doubling flag themselves.
        LogUtils.logWarning("collectWalkCoin ", "collectWalkCoin " + coinInfo.toString());

        // Worked example: with m_restCount 3 and m_coinShowNum 2, a tap leaves 2 and 1 and
        // relabels the button at once, before any server reply.
        m_restCount--;
        m_coinShowNum--;
        tvConfirm.setText("可领" + m_restCount + "次金币");

        clearAnimation(view);
        view.setVisibility(View.GONE);

        CallbackRewardPopup callbackRewardPopup = new CallbackRewardPopup(getActivity());
        // onVideoStart is the doubled path and onVideoEnd the plain path. Both copy the tapped
        // coin into m_AwardInfo, so the amount claimed is the coin from this popup.
        callbackRewardPopup.setCallback(new VideoCallback() {
            @Override
            public void onVideoStart() {
                m_AwardInfo.setCount(coinInfo.getCount());
                m_AwardInfo.setNum(coinInfo.getNum());
                m_AwardInfo.setType(coinInfo.getType());
                m_AwardInfo.setIsDouble(1);
                // With ad status 1, the doubled claim is sent directly. Otherwise it is sent only
                // from onRewarded, so a failed or unrewarded video sends no claim, because
                // onFailed is empty.
                if (MainApp.getApplication().getAdstatus() == 1) {
                    requestWalkAward();
                } else {
                    AdManager.getInstance().showRewardVideo(getActivity(), "walk", new RewardVideoCallback() {
                        @Override
                        public void onLoaded() {

                        }

                        @Override
                        public void onRewarded() {
                            requestWalkAward();
                            // This reads m_coinIndex when the reward arrives, which is after
                            // collectCoin has advanced it, not the index that picked this popup's
                            // ad.
                            if (m_coinIndex == AdPlacementIds.popupNativeIds.length - 1) {
                                AdManager.getInstance().showInterstitial(getActivity(), "walk");
                            }
                        }

                        @Override
                        public void onFailed() {

                        }

                    });
                }

            }

            @Override
            public void onVideoEnd() {
                m_AwardInfo.setCount(coinInfo.getCount());
                m_AwardInfo.setNum(coinInfo.getNum());
                m_AwardInfo.setType(coinInfo.getType());
                // The plain path sends the claim without a video. The interstitial check below
                // also uses the already advanced m_coinIndex.
                m_AwardInfo.setIsDouble(0);
                requestWalkAward();

                LogUtils.logWarning("HomeFragment", "" + m_coinIndex);
                if (m_coinIndex == AdPlacementIds.popupNativeIds.length - 1) {
                    AdManager.getInstance().showInterstitial(getActivity(), "walk");
                }

            }
        });
        // The popup's native ad id is picked by m_coinIndex, which cycles through popupNativeIds. With
        // three ids the index runs 0, 1, 2, 0, and so on.
        callbackRewardPopup.showPopup(new DrawCoinInfo(coinInfo.getCount(), coinInfo.getType(), coinInfo.getNum()), AdPlacementIds.popupNativeIds[m_coinIndex]);
        if (m_coinIndex == AdPlacementIds.popupNativeIds.length - 1) {
            m_coinIndex = 0;
        } else {
            m_coinIndex += 1;
        }


        //最后一个金币被领取,请求金币列表
        LogUtils.logWarning("Home", "m_coinShowNum ==  " + m_coinShowNum);
        // Example: with two coins shown, the first tap leaves 1 and the second leaves 0, which
        // triggers a fresh getWalkInfo whose reply redraws every slot through showWalkInfo.
        if (m_coinShowNum == 0) {
            NetWorkManager.getInstance().createHttpRequest(Request.class)
                    .getWalkInfo()
                    .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse<WalkInfo>>() {
                        @Override
                        public void onNext(BaseResponse<WalkInfo> walkInfoBaseResponse) {
                            LogUtils.logWarning("Home", "getWalkInfo onNext:" + new Gson().toJson(walkInfoBaseResponse));
                            // getData may be null. showWalkInfo then hides all coins and sets
                            // m_coinShowNum to 0.
                            m_WalkInfo = walkInfoBaseResponse.getData();
                            showWalkInfo(m_WalkInfo);
                        }

                        @Override
                        public void onCompleted() {
                            LogUtils.logWarning("Home", "getWalkInfo onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.logWarning("Home", "getWalkInfo onError:" + e.toString());
                        }
                    });
        }
    }


    /**
     * 金币列表
     */
    public void showWalkInfo(WalkInfo walkInfo) {
        // Applies a coin list from the server. m_coinShowNum becomes the list size and m_restCount
        // the remaining claims shown on the confirm button. A non-empty list enables confirm and
        // hides the hint. An empty or missing list greys confirm out and starts the refill countdown.
        LogUtils.logWarning("InitCoinShow", String.valueOf(walkInfo));
        m_WalkInfo = walkInfo;
        m_coinShowNum = walkInfo == null || walkInfo.getList() == null ? 0 : walkInfo.getList().size();
        if (walkInfo != null) {
            m_restCount = walkInfo.getRestCount();
            tvConfirm.setText("可领" + m_restCount + "次金币");
            if (walkInfo.getList() != null && walkInfo.getList().size() > 0) {
                tvConfirm.setAlpha(1);
                tvConfirm.setEnabled(true);

                tvHint.setVisibility(View.INVISIBLE);
            } else {
                tvConfirm.setAlpha(0.3f);
                tvConfirm.setEnabled(false);
                if (m_restCount > 0) {
                    tvHint.setVisibility(View.VISIBLE);

                } else {
                    tvHint.setVisibility(View.INVISIBLE);
                }
                // Worked example: receiveTime 60000 ms after serverTime gives 60000. The first
                // tick, one second later, shows 59000 formatted by TimeFormatUtils.
                m_coinCountDown = (int) (walkInfo.getReceiveTime() - walkInfo.getServerTime());

                // Cancels any countdown from an earlier list so that only one task reduces
                // m_coinCountDown.
                if (coinCountDownTimerTask != null) {
                    coinCountDownTimerTask.cancel();
                    coinCountDownTimerTask = null;
                }
                coinCountDownTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Decremented and read on the UI thread only, inside the posted runnable.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: from 1500, the ticks give 500, which is shown, then
                                // -500. That triggers one getWalkInfo and cancels this task. If
                                // the reply's list is still empty, showWalkInfo starts a new
                                // countdown from it.
                                m_coinCountDown -= 1000;
                                if (m_coinCountDown < 0) {
                                    NetWorkManager.getInstance().createHttpRequest(Request.class)
                                            .getWalkInfo()
                                            .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                                            .subscribeOn(rx.schedulers.Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer<BaseResponse<WalkInfo>>() {
                                                @Override
                                                public void onNext(BaseResponse<WalkInfo> walkInfoBaseResponse) {
                                                    LogUtils.logWarning("Home", "getWalkInfo onNext:" + new Gson().toJson(walkInfoBaseResponse));
                                                    m_WalkInfo = walkInfoBaseResponse.getData();
                                                    showWalkInfo(m_WalkInfo);
                                                }

                                                @Override
                                                public void onCompleted() {
                                                    LogUtils.logWarning("Home", "getWalkInfo onCompleted");
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    LogUtils.logWarning("Home", "getWalkInfo onError:" + e.toString());
                                                }
                                            });
                                    if (coinCountDownTimerTask != null) {
                                        coinCountDownTimerTask.cancel();
                                        coinCountDownTimerTask = null;
                                    }
                                } else {
                                    String time = TimeFormatUtils.formatDuration(m_coinCountDown);
                                    tvHint.setText("金币生成中,请" + time + "后领取");

                                }
                            }
                        });
                    }
                };
                // The first tick comes after one second and then every second, on the Timer made
                // in initView.
                timer.schedule(coinCountDownTimerTask, 1000, 1000);
            }


            // Slot n is shown with its num, and floats, only when the list holds an entry at index
            // n-1. For example, a list of 3 shows slots 1 to 3 and stops and hides slots 4 and 5.
            List<DrawCoinInfo> coin_list = walkInfo.getList();

            if (coin_list == null || coin_list.size() == 0) {
                tv_coin_1.setVisibility(View.GONE);
                tv_coin_2.setVisibility(View.GONE);
                tv_coin_3.setVisibility(View.GONE);
                tv_coin_4.setVisibility(View.GONE);
                tv_coin_5.setVisibility(View.GONE);
            } else {
                if (coin_list.size() > 0) {
                    m_drawCoinInfo1 = coin_list.get(0);
                    tv_coin_1.setVisibility(View.VISIBLE);
                    tv_coin_1.setText("" + m_drawCoinInfo1.getNum());
                    startFloatAnimation(tv_coin_1);
                } else {
                    clearAnimation(tv_coin_1);
                    tv_coin_1.setVisibility(View.GONE);
                }

                if (coin_list.size() > 1) {
                    m_drawCoinInfo2 = coin_list.get(1);
                    tv_coin_2.setVisibility(View.VISIBLE);
                    tv_coin_2.setText("" + m_drawCoinInfo2.getNum());
                    startFloatAnimation(tv_coin_2);
                } else {
                    clearAnimation(tv_coin_2);
                    tv_coin_2.setVisibility(View.GONE);
                }

                if (coin_list.size() > 2) {
                    m_drawCoinInfo3 = coin_list.get(2);
                    tv_coin_3.setVisibility(View.VISIBLE);
                    tv_coin_3.setText("" + m_drawCoinInfo3.getNum());
                    startFloatAnimation(tv_coin_3);
                } else {
                    clearAnimation(tv_coin_3);
                    tv_coin_3.setVisibility(View.GONE);
                }

                if (coin_list.size() > 3) {
                    m_drawCoinInfo4 = coin_list.get(3);
                    tv_coin_4.setVisibility(View.VISIBLE);
                    tv_coin_4.setText("" + m_drawCoinInfo4.getNum());
                    startFloatAnimation(tv_coin_4);
                } else {
                    clearAnimation(tv_coin_4);
                    tv_coin_4.setVisibility(View.GONE);
                }

                if (coin_list.size() > 4) {
                    m_drawCoinInfo5 = coin_list.get(4);
                    tv_coin_5.setVisibility(View.VISIBLE);
                    tv_coin_5.setText("" + m_drawCoinInfo5.getNum());
                    startFloatAnimation(tv_coin_5);
                } else {
                    clearAnimation(tv_coin_5);
                    tv_coin_5.setVisibility(View.GONE);
                }

            }
        } else {
            // With a null walkInfo, every coin is stopped and hidden. The confirm label,
            // m_restCount and tvHint keep their earlier state.
            clearAnimation(tv_coin_1);
            clearAnimation(tv_coin_2);
            clearAnimation(tv_coin_3);
            clearAnimation(tv_coin_4);
            clearAnimation(tv_coin_5);

            tv_coin_1.setVisibility(View.GONE);
            tv_coin_2.setVisibility(View.GONE);
            tv_coin_3.setVisibility(View.GONE);
            tv_coin_4.setVisibility(View.GONE);
            tv_coin_5.setVisibility(View.GONE);
        }


    }


    /**
     * 宝箱
     * boxInfo
     */
    public void showBoxInfo(BoxInfo boxInfo) {
        // Redraws the box from a server BoxInfo. It handles four states: hidden when ad status is
        // 1, ready to claim, counting down, or used up for the day.
        LogUtils.logWarning("InitBoxShow", boxInfo.toString());
        m_BoxInfo = boxInfo;
        if (MainApp.getApplication().getAdstatus() == 1) {
            ivBox.setVisibility(View.GONE);
            tvBoxTime.setVisibility(View.GONE);
        } else {
            // Claims remain while currentReceive is below maxReceive. The box is ready once
            // receiveTime is before serverTime. Otherwise a countdown runs until that gap has
            // passed.
            if (boxInfo.getCurrentReceive() < boxInfo.getMaxReceive()) {
                //可以领取箱子了
                if (boxInfo.getReceiveTime() < boxInfo.getServerTime()) {
                    ivBox.setImageResource(R.drawable.icon_box);
                    ivBox.setEnabled(true);
                    tvBoxTime.setEnabled(true);
                    tvBoxTime.setText("点击领取");
                    boxAnim.start();
                } else {
                    ivBox.setImageResource(R.drawable.icon_boxed);
                    ivBox.setEnabled(false);
                    tvBoxTime.setEnabled(false);
                    boxAnim.end();
                    // Cancels any earlier box countdown so that a repeated showBoxInfo does not
                    // run two tasks on m_boxCountDownTimeLeft.
                    if (boxCountDownTimerTask != null) {
                        boxCountDownTimerTask.cancel();
                        boxCountDownTimerTask = null;
                    }
                    // Worked example: a gap of 3500 ms shows 2500, then 1500, then 500. The fourth
                    // tick reaches -500, which switches the box to ready, starts the bounce and
                    // cancels this task.
                    m_boxCountDownTimeLeft = boxInfo.getReceiveTime() - boxInfo.getServerTime();
                    boxCountDownTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // An uncaught exception in a TimerTask ends the Timer thread for every
                            // task on it. Any failure while posting, such as getActivity returning
                            // null after detach, is swallowed here.
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_boxCountDownTimeLeft -= 1000;
                                        String time;
                                        if (m_boxCountDownTimeLeft < 0) {
                                            ivBox.setImageResource(R.drawable.icon_box);
                                            ivBox.setEnabled(true);
                                            tvBoxTime.setEnabled(true);
                                            tvBoxTime.setText("点击领取");
                                            boxAnim.start();
                                            if (boxCountDownTimerTask != null) {
                                                boxCountDownTimerTask.cancel();
                                                boxCountDownTimerTask = null;
                                            }
                                        } else {
                                            time = TimeFormatUtils.formatDuration(m_boxCountDownTimeLeft);
                                            tvBoxTime.setText(time);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                            }

                        }
                    };
                    // Runs on the shared Timer: the first tick comes after one second and then
                    // every second.
                    timer.schedule(boxCountDownTimerTask, 1000, 1000);
                }
            } else {
                //箱子已经领完
                ivBox.setImageResource(R.drawable.icon_boxed);
                // No claims remain today, so the box stays disabled and still, and shows the
                // exhausted text.
                ivBox.setEnabled(false);
                tvBoxTime.setEnabled(false);
                tvBoxTime.setText("今日已领完");
                boxAnim.end();
            }
        }

    }

    /**
     * 显示主页底部任务
     */
    public void showBotTasks(List<TaskBot> botTasks) {
        LogUtils.logWarning("InitBotShow", botTasks.toString());
        // Stored for the bottom click handlers. Image i is then loaded into bottom slot i.
        this.botTasks = botTasks;

        for (int index = 0; index < botTasks.size(); index++) {
            Glide.with(this)
                    .load(botTasks.get(index).getImg())
                    .into(m_ivBots.get(index));

        }
    }

    /**
     * 设置金币货币的晃动效果
     */
    private void startFloatAnimation(TextView view) {
        // Bobs the coin from -20 to 20 and back to -20 px over 1500 ms, reversing forever. A
        // random start delay of 0 to 1499 ms keeps the coins out of step. Each call cancels the
        // view's earlier animator, kept in its tag, before starting a new one.
        clearAnimation(view);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -20, 20, -20);
        animator.setRepeatMode(ValueAnimator.REVERSE);//逆转，一次结束后又返回去执行
        animator.setRepeatCount(ValueAnimator.INFINITE);//永远重复下去
        animator.setDuration(1500);
        animator.setStartDelay(new Random().nextInt(1500)); // 随机延迟启动
        // The animator is kept in the tag so that clearAnimation can find and cancel it later.
        view.setTag(animator);
        animator.start();
    }

    /**
     * Package-private box claim. It sends count, type and num through getAward with retries. On
     * code 200 it credits the num of the box state held before the reply, then replaces m_BoxInfo
     * with the response data and redraws the box, which may start a new countdown.
     */
    void requestAward(int count, final String type, int num) {
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .getAward(new DrawCoinInfo(count, type, num))
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<BoxInfo>>() {

                    @Override
                    public void onNext(BaseResponse<BoxInfo> response) {
                        LogUtils.logWarning("Home", "getAward onNext:" + new Gson().toJson(response));
                        if (response.getCode() == 200) {
                            // The toast and the credit both use the old m_BoxInfo, because it is
                            // overwritten only after them.
                            ToastUtils.show("恭喜获得" + m_BoxInfo.getNum() + "金币");
                            //金币入账
                            addGold(m_BoxInfo.getNum());

                            m_BoxInfo = response.getData();
                            LogUtils.logWarning("m_BoxInfo == ", m_BoxInfo.toString());
                            showBoxInfo(m_BoxInfo);

                        } else {
                            // A non-200 reply shows the server's message and leaves m_BoxInfo and
                            // the box view unchanged.
                            LogUtils.logWarning(" getAward err ", "" + response.getCode());
                            ToastUtils.show(response.getMsg());

                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("Home", "getAward onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors are only logged, after RetryWithDelay has used up its
                        // retries.
                        LogUtils.logWarning("Home", "getAward onError:" + e.toString());
                    }
                });
    }


}
