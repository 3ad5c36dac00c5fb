/*
 * Drives the task screen. A single getTaskInfo request fills a seven-day sign-in row, four top
 * reward slots, and the daily and newcomer task lists. Later taps send award, WeChat-binding or
 * invite-code requests, and their replies patch the same TaskInfo object and the views built from
 * it. Every request runs on the io scheduler and delivers its reply on the main thread, while one
 * shared Timer counts down top slots whose next claim lies in the future. taskInfo stays null
 * until the first successful reply. When the application's ad status is 1, the top slots are
 * hidden and a slot tap pays its reward without a video or a request.
 */
package com.yg.step.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yg.step.MainApp;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.ad.RewardVideoCallback;
import com.yg.step.callback.ErrorCallback;
import com.yg.step.config.AppConstants;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.event.OnUpdateHeadUrlMsgEvent;
import com.yg.step.model.home.BoxInfo;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.player.BindWxResp;
import com.yg.step.model.player.InviteCodeReq;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.model.player.PlayerWxInfo;
import com.yg.step.model.task.SignInfo;
import com.yg.step.model.task.TaskDaily;
import com.yg.step.model.task.TaskInfo;
import com.yg.step.model.task.TaskNewer;
import com.yg.step.model.task.TaskTop;
import com.yg.step.model.ui.DailyTaskAdaper;
import com.yg.step.model.ui.NewerTaskAdaper;
import com.yg.step.ui.activity.MainActivity;
import com.yg.step.ui.pop.CoinRewardPopup;
import com.yg.step.ui.pop.InviteCodePopup;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;
import com.yg.step.utils.TimeFormatUtils;
import com.yg.step.utils.ToastUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment whose views are wired in initView and filled from the reply of loadTaskInfo. The
 * parallel lists (signButtonList, topIconList and the rest) are indexed like the server lists, so
 * entry i of a server list always drives view i.
 */
public class TaskFragment extends BaseFragment {
    private FrameLayout adContainer0;
    private FrameLayout adContainer1;

    private TextView signTotalText;
    private Button signButton0;
    private Button signButton1;
    private Button signButton2;
    private Button signButton3;
    private Button signButton4;
    private Button signButton5;
    private Button signButton6;
    private List<Button> signButtonList = new ArrayList<>();
    /**
     * Index of the sign button tapped last, or -1 before any tap. The award reply reads this
     * field, not the index it was sent for, to decide which button turns grey.
     */
    private int signClickIndex = -1;
    private SignInfo signInfo = null;//当前签到数据，用于处理签到结果

    private TextView signReward0;
    private TextView signReward1;
    private TextView signReward2;
    private TextView signReward3;
    private TextView signReward4;
    private TextView signReward5;
    private TextView signReward6;
    private List<TextView> signRewardList = new ArrayList<>();

    /**
     * This records the last tapped top slot. Each reward callback uses the slot it was tapped
     * for, so a reply does not update a slot tapped after it.
     */
    private int videoIndex = -1;
    /**
     * Root views of the four top slots; they are only touched when refreshTopTasks hides them for
     * ad status 1.
     */
    private View topLayout0;
    private View topLayout1;
    private View topLayout2;
    private View topLayout3;
    private ImageView topIcon0;
    private ImageView topIcon1;
    private ImageView topIcon2;
    private ImageView topIcon3;
    private List<ImageView> topIconList = new ArrayList<>();
    private TextView topCountText0;
    private TextView topCountText1;
    private TextView topCountText2;
    private TextView topCountText3;
    private List<TextView> topCountList = new ArrayList<>();
    private TextView topNameText0;
    private TextView topNameText1;
    private TextView topNameText2;
    private TextView topNameText3;
    private List<TextView> topNameList = new ArrayList<>();

    /**
     * Current countdown task per top slot, or null when that slot is not counting. startCountdown
     * cancels the old task before installing a new one, so a slot never has two tasks ticking.
     */
    private TimerTask countdownTask0 = null;
    private TimerTask countdownTask1 = null;
    private TimerTask countdownTask2 = null;
    private TimerTask countdownTask3 = null;
    /**
     * One Timer thread runs the countdowns for all four top slots. Each slot has its own task and
     * remaining-millisecond field. onDestroy cancels it.
     */
    private Timer timer = new Timer();
    /**
     * Written by the timer thread on each tick and read by the UI runnable that tick posts; a
     * value below zero means the slot can be claimed again.
     */
    private long countdownMillis0 = 0;// 总共剩余的毫秒数
    private long countdownMillis1 = 0;// 总共剩余的毫秒数
    private long countdownMillis2 = 0;// 总共剩余的毫秒数
    private long countdownMillis3 = 0;// 总共剩余的毫秒数

    private RecyclerView dailyRecycler;
    DailyTaskAdaper dailyAdapter;
    /**
     * Backing list shared with dailyAdapter; refreshDailyTasks replaces its contents in place so
     * the adapter keeps the same list object.
     */
    private List<TaskDaily> dailyTasks = new ArrayList<>();

    private RecyclerView newerRecycler;
    NewerTaskAdaper newerAdapter;
    /**
     * Backing list shared with newerAdapter and read by its click listener; refreshNewerTasks
     * replaces its contents in place.
     */
    private List<TaskNewer> newerTasks = new ArrayList<>();

    /**
     * Latest task payload from getTaskInfo. The click handlers, countdowns and bind replies all
     * read and mutate this one object.
     */
    private TaskInfo taskInfo;

    /**
     * Avatar URL captured during WeChat authorisation and applied to the player only after
     * bindWeChat succeeds with a non-zero award.
     */
    private String headImgUrl = "";//头像

    @Override
    public int getLayoutId() {
        return R.layout.activity_task;
    }

    @Override
    public void onDestroy() {
        // Cancelling the Timer discards every pending countdown task. After this the Timer rejects
        // new schedule calls, so startCountdown must not run once the fragment is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void initView(View view) {
        adContainer0 = view.findViewById(R.id.native_ad_container_0);
        adContainer1 = view.findViewById(R.id.native_ad_container_1);

        signTotalText = view.findViewById(R.id.tv_sign_title);
        signButton0 = view.findViewById(R.id.btn_sign_0);
        signButton1 = view.findViewById(R.id.btn_sign_1);
        signButton2 = view.findViewById(R.id.btn_sign_2);
        signButton3 = view.findViewById(R.id.btn_sign_3);
        signButton4 = view.findViewById(R.id.btn_sign_4);
        signButton5 = view.findViewById(R.id.btn_sign_5);
        signButton6 = view.findViewById(R.id.btn_sign_6);
        // The lists are cleared before being filled, so a second initView does not leave stale or
        // duplicate views. They are filled in index order so position i matches button i.
        signButtonList.clear();
        signButtonList.add(signButton0);
        signButtonList.add(signButton1);
        signButtonList.add(signButton2);
        signButtonList.add(signButton3);
        signButtonList.add(signButton4);
        signButtonList.add(signButton5);
        signButtonList.add(signButton6);
        // Each button passes its fixed position, which onSignClick uses both as the index into the
        // server sign list and as the index into signButtonList.
        signButton0.setOnClickListener(v -> {
            onSignClick(0);
        });
        signButton1.setOnClickListener(v -> {
            onSignClick(1);
        });
        signButton2.setOnClickListener(v -> {
            onSignClick(2);
        });
        signButton3.setOnClickListener(v -> {
            onSignClick(3);
        });
        signButton4.setOnClickListener(v -> {
            onSignClick(4);
        });
        signButton5.setOnClickListener(v -> {
            onSignClick(5);
        });
        signButton6.setOnClickListener(v -> {
            onSignClick(6);
        });

        signReward0 = view.findViewById(R.id.tv_sing_reward_0);
        signReward1 = view.findViewById(R.id.tv_sing_reward_1);
        signReward2 = view.findViewById(R.id.tv_sing_reward_2);
        signReward3 = view.findViewById(R.id.tv_sing_reward_3);
        signReward4 = view.findViewById(R.id.tv_sing_reward_4);
        signReward5 = view.findViewById(R.id.tv_sing_reward_5);
        signReward6 = view.findViewById(R.id.tv_sing_reward_6);
        signRewardList.clear();
        signRewardList.add(signReward0);
        signRewardList.add(signReward1);
        signRewardList.add(signReward2);
        signRewardList.add(signReward3);
        signRewardList.add(signReward4);
        signRewardList.add(signReward5);
        signRewardList.add(signReward6);


        topLayout0 = view.findViewById(R.id.include_mid_0);
        topLayout1 = view.findViewById(R.id.include_mid_1);
        topLayout2 = view.findViewById(R.id.include_mid_2);
        topLayout3 = view.findViewById(R.id.include_mid_3);
        topIcon0 = view.findViewById(R.id.iv_mid_0);
        topIcon1 = view.findViewById(R.id.iv_mid_1);
        topIcon2 = view.findViewById(R.id.iv_mid_2);
        topIcon3 = view.findViewById(R.id.iv_mid_3);
        topIconList.clear();
        topIconList.add(topIcon0);
        topIconList.add(topIcon1);
        topIconList.add(topIcon2);
        topIconList.add(topIcon3);
        // Only the icons take clicks; the name and count texts of a slot are not clickable.
        // refreshTopTasks and startCountdown toggle each icon's clickable flag to block taps while
        // the slot is counting down.
        topIcon0.setOnClickListener(v -> {
            onVideoTaskClick(0);
        });
        topIcon1.setOnClickListener(v -> {
            LogUtils.logWarning("iv_mid_2", "22222222");
            onVideoTaskClick(1);
        });
        topIcon2.setOnClickListener(v -> {
            onVideoTaskClick(2);
        });
        topIcon3.setOnClickListener(v -> {
            onVideoTaskClick(3);
        });
        topCountText0 = view.findViewById(R.id.tv_mid_count_0);
        topCountText1 = view.findViewById(R.id.tv_mid_count_1);
        topCountText2 = view.findViewById(R.id.tv_mid_count_2);
        topCountText3 = view.findViewById(R.id.tv_mid_count_3);
        topCountList.clear();
        topCountList.add(topCountText0);
        topCountList.add(topCountText1);
        topCountList.add(topCountText2);
        topCountList.add(topCountText3);
        topNameText0 = view.findViewById(R.id.tv_mid_name_0);
        topNameText1 = view.findViewById(R.id.tv_mid_name_1);
        topNameText2 = view.findViewById(R.id.tv_mid_name_2);
        topNameText3 = view.findViewById(R.id.tv_mid_name_3);
        topNameList.clear();
        topNameList.add(topNameText0);
        topNameList.add(topNameText1);
        topNameList.add(topNameText2);
        topNameList.add(topNameText3);

        dailyRecycler = view.findViewById(R.id.rvDailyTask);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        dailyRecycler.setLayoutManager(layoutManager);
        dailyAdapter = new DailyTaskAdaper(dailyTasks, R.layout.item_task);
        dailyRecycler.setAdapter(dailyAdapter);
        // position is the adapter position in dailyTasks, which is the same list the adapter was
        // given. This keeps clicks aligned with the refreshed data.
        dailyAdapter.setOnItemClickListener(new ErrorCallback() {
            @Override
            public void onCode(int position) {
                LogUtils.logWarning("1111", dailyTasks.get(position).getType());
                ((MainActivity) getActivity())
                        .handleRoute(dailyTasks.get(position).getType(), dailyTasks.get(position).getUrl());
            }
        });

        newerRecycler = view.findViewById(R.id.rvNewerTask);
        LinearLayoutManager newerLayoutManager = new LinearLayoutManager(getActivity());
        newerRecycler.setLayoutManager(newerLayoutManager);
        newerAdapter = new NewerTaskAdaper(newerTasks, R.layout.item_task);
        newerRecycler.setAdapter(newerAdapter);
        // Newcomer tasks are told apart by their url field. "wechat" toggles between authorising
        // and unbinding depending on isComplete, and "invitedCode" opens the code popup only while
        // incomplete. Any other url does nothing on tap.
        newerAdapter.setOnItemClickListener(new ErrorCallback() {
            @Override
            public void onCode(int position) {
                // An isComplete of 0 starts WeChat authorisation, whose callback leads to
                // bindWeChat. Any other value sends the unbind request instead.
                if (newerTasks.get(position).getUrl().equals("wechat")) {
                    if (newerTasks.get(position).getIsComplete() == 0) {
                        requestWechatLogin();
                    } else {
                        cancelWechatBinding();
                    }
                } else if (newerTasks.get(position).getUrl().equals("invitedCode")) {
                    if (newerTasks.get(position).getIsComplete() == 0) {
                        InviteCodePopup popup = new InviteCodePopup(getActivity());
                        popup.setListener(new InviteCodePopup.InviteCodeListener() {
                            @Override
                            public void onCodeEntered(String code) {
                                bindInvitedCode(code);
                            }
                        });
                        popup.showPopup(null);
                    } else {
                        ToastUtils.show("该任务已完成");
                    }
                }
            }
        });

        // The task data and the ads load independently, and neither waits for the other. The lists
        // stay empty until the task reply arrives.
        loadTaskInfo();
        loadBanners();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {

    }

    /**
     * The banner goes into the first container and the native ad into the second, both with a zero
     * pixel offset taken from the dp_0 dimension.
     */
    public void loadBanners() {
        AdManager.getInstance().showBannerAd(getActivity(),
                "task", adContainer0, getResources().getDimensionPixelOffset(R.dimen.dp_0));

        AdManager.getInstance().showNativeAd(getActivity(),
                "YOUR_BANNER_PLACEMENT_ID", adContainer1, getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_0));
    }

    /**
     * 顶部广告任务点击
     */
    private void onVideoTaskClick(int index) {
        // videoIndex is stored before the guard, so it changes even when the tap returns early for
        // missing data.
        videoIndex = index;
        if (taskInfo == null || taskInfo.getTaskTop() == null || taskInfo.getTaskTop().get(index) == null) {
            return;
        }
        TaskTop topItem = taskInfo.getTaskTop().get(index);
        LogUtils.logWarning("ClickVedio", "index == " + index);
        // With ad status 1 the slot pays out at once. It shows the popup, calls addGold with the
        // slot's num, greys the icon and starts the countdown from the receive and server times
        // already held in taskInfo.
        if (MainApp.getApplication().getAdstatus() == 1) {//直接发奖
            new CoinRewardPopup(getActivity()).showPopup(new DrawCoinInfo(topItem.getTaskInfo().getCount(),
                    topItem.getTaskInfo().getType(), topItem.getTaskInfo().getNum()), null);
            addGold(taskInfo.getTaskTop().get(videoIndex).getTaskInfo().getNum());
            topIconList.get(videoIndex).setImageResource(R.drawable.ic_time);
            topCountList.get(videoIndex).setTextColor(Color.parseColor("#545454"));
            topIconList.get(videoIndex).setClickable(false);
            startCountdown(videoIndex);
            return;
        }
        // A slot with task info is a rewarded-video slot. A slot without it is a link, routed
        // through MainActivity.handleRoute with its type and url.
        if (topItem.getTaskInfo() != null) {//视频任务
            String adPosition = "";
            // Slot 0 maps to ad position "video_1", slot 1 to "video_2" and slot 2 to "video_3".
            if (index == 0) {
                adPosition = "video_1";
            } else if (index == 1) {
                adPosition = "video_2";
            } else if (index == 2) {
                adPosition = "video_3";
            }
            RewardVideoCallback callback = new RewardVideoCallback() {
                @Override
                public void onLoaded() {
                }

                // The award request is sent only after the ad reports a reward. onLoaded and
                // onFailed do nothing, so a failed video leaves the slot unchanged.
                @Override
                public void onRewarded() {
                    //发放奖励
                    NetWorkManager.getInstance().createHttpRequest(Request.class)
                            .getAward(new DrawCoinInfo(taskInfo.getTaskTop().get(index).getTaskInfo().getCount(),
                                    taskInfo.getTaskTop().get(index).getTaskInfo().getType(), taskInfo.getTaskTop().get(index).getTaskInfo().getNum()))
                            .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseResponse<BoxInfo>>() {
                                @Override
                                public void onCompleted() {
                                    LogUtils.logWarning("Task", "getAward onCompleted");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtils.logWarning("Task", "getAward onError:" + e.toString());
                                }

                                @Override
                                public void onNext(BaseResponse<BoxInfo> baseResponse) {
                                    LogUtils.logWarning("Task", "getAward onNext:" + new Gson().toJson(baseResponse));
                                    // Only code 200 updates the slot. Any other code is logged,
                                    // and the icon stays clickable for another try.
                                    if (baseResponse.getCode() == 200) {
                                        // The popup and addGold read count, type and num before
                                        // the setters below overwrite them with the reply's
                                        // values. This way they report the reward just earned,
                                        // while the slot then holds the data for its next claim.
                                        new CoinRewardPopup(getActivity()).showPopup(new DrawCoinInfo(topItem.getTaskInfo().getCount(),
                                                topItem.getTaskInfo().getType(), topItem.getTaskInfo().getNum()), null);
                                        addGold(taskInfo.getTaskTop().get(index).getTaskInfo().getNum());
                                        //倒计时
                                        taskInfo.getTaskTop().get(index).getTaskInfo().setCount(baseResponse.getData().getCount());
                                        taskInfo.getTaskTop().get(index).getTaskInfo().setCurrentReceive(baseResponse.getData().getCurrentReceive());
                                        taskInfo.getTaskTop().get(index).getTaskInfo().setMaxReceive(baseResponse.getData().getMaxReceive());
                                        taskInfo.getTaskTop().get(index).getTaskInfo().setNum(baseResponse.getData().getNum());
                                        taskInfo.getTaskTop().get(index).getTaskInfo().setReceiveTime(baseResponse.getData().getReceiveTime());
                                        taskInfo.getTaskTop().get(index).getTaskInfo().setServerTime(baseResponse.getData().getServerTime());
                                        taskInfo.getTaskTop().get(index).getTaskInfo().setType(baseResponse.getData().getType());
                                        // The clock icon and grey count are set here, and
                                        // startCountdown then uses the receiveTime and serverTime
                                        // just copied from the reply.
                                        topIconList.get(index).setImageResource(R.drawable.ic_time);
                                        topCountList.get(index).setTextColor(Color.parseColor("#545454"));
                                        topIconList.get(index).setClickable(false);
                                        startCountdown(index);
                                    } else {
                                        LogUtils.logWarning(" getAward err ", "" + baseResponse.getCode());
                                    }
                                }
                            });
                }

                @Override
                public void onFailed() {
                }
            };

            // The callback captures index, so its reply updates the slot it was created for.
            AdManager.getInstance().showRewardVideo(getActivity(), adPosition, callback);
        } else {
            //页面跳转
            ((MainActivity) getActivity()).handleRoute(topItem.getType(), topItem.getUrl());
        }
    }

    /**
     * 签到点击
     */
    private void onSignClick(int index) {
        LogUtils.logWarning("Task", "onClickSignEvent " + index);
        // The index is stored before the guard, so it is recorded even when no request is sent.
        signClickIndex = index;
        // Requests an award described by the tapped day's count, type and num. No request is sent
        // before taskInfo has arrived or when it carries no sign info.
        if (taskInfo != null && taskInfo.getSignInfo() != null && taskInfo.getSignInfo().getSignList().get(index) != null) {
            NetWorkManager.getInstance().createHttpRequest(Request.class)
                    .getAward(new DrawCoinInfo(taskInfo.getSignInfo().getSignList().get(index).getCount(),
                            taskInfo.getSignInfo().getSignList().get(index).getType(), taskInfo.getSignInfo().getSignList().get(index).getNum()))
                    .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse<BoxInfo>>() {
                        @Override
                        public void onCompleted() {
                            LogUtils.logWarning("Task", "getAward onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.logWarning("Task", "getAward onError:" + e.toString());
                        }

                        @Override
                        public void onNext(BaseResponse<BoxInfo> baseResponse) {
                            LogUtils.logWarning("Task", "getAward onNext:" + new Gson().toJson(baseResponse));
                            if (baseResponse.getCode() == 200) {
                                // The total is raised locally instead of being refetched. For
                                // example, a totalSign of 4 becomes 5 in both the title and the
                                // stored signInfo.
                                int totalSignInt = signInfo.getTotalSign() + 1;
                                signTotalText.setText("已累计签到" + totalSignInt + "天");
                                // The button is greyed, emptied and made unclickable, and the day
                                // is marked received. A later refreshSignInfo on this same object
                                // then shows it as signed.
                                signButtonList.get(signClickIndex).setBackgroundResource(R.drawable.ic_sign_gray);
                                signButtonList.get(signClickIndex).setText("");
                                signButtonList.get(signClickIndex).setClickable(false);
                                signInfo.getSignList().get(signClickIndex).setIsReceive(1);
                                signInfo.setTotalSign(totalSignInt);
                                //奖励弹窗
                                new CoinRewardPopup(getActivity()).showPopup(new DrawCoinInfo(signInfo.getSignList().get(signClickIndex).getCount(),
                                        signInfo.getSignList().get(signClickIndex).getType(), signInfo.getSignList().get(signClickIndex).getNum()), "YOUR_POPUP_PLACEMENT_ID");
                                addGold(signInfo.getSignList().get(signClickIndex).getNum());
                            } else {
                                LogUtils.logWarning(" getAward err ", "" + baseResponse.getCode());
                            }
                        }
                    });
        }
    }

    /**
     * 刷数据
     */
    private void refreshSignInfo(SignInfo signInfo) {
        // A null sign block leaves the row as it was and keeps the previous signInfo.
        if (signInfo == null) {
            return;
        }
        // This is kept as the field onSignClick's reply updates; it is the same object taskInfo
        // holds.
        this.signInfo = signInfo;
        signTotalText.setText("已累计签到" + signInfo.getTotalSign() + "天");
        // signButtonList and signRewardList hold seven views, so the server list may hold at most
        // seven days.
        for (int i = 0; i < signInfo.getSignList().size(); i++) {
            SignInfo.item signItem = signInfo.getSignList().get(i);
            // Each day is classed by comparing its count with currentDays. With currentDays 3 and
            // counts 1 to 7, days 1 and 2 are past and grey, day 3 is today, and days 4 to 7 show
            // "4天" to "7天" and cannot be tapped.
            if (signItem.getCount() < signInfo.getCurrentDays()) {
                //已签
                if (i < 6) {
                    // Only the first six buttons get a background and text here. The seventh keeps
                    // the look set by its layout, and only its clickability and reward text
                    // change.
                    signButtonList.get(i).setBackgroundResource(R.drawable.ic_sign_gray);
                    signButtonList.get(i).setText("");
                }
                signButtonList.get(i).setClickable(false);
            } else if (signItem.getCount() == signInfo.getCurrentDays()) {
                //当天
                if (i < 6) {
                    signButtonList.get(i).setBackgroundResource(R.drawable.ic_sign_0);
                    signButtonList.get(i).setText(signItem.getCount() + "天");
                    signButtonList.get(i).setTextColor(Color.parseColor("#9B5B00"));
                    if (signItem.getIsReceive() == 0) {//今天可签
                        signButtonList.get(i).setBackgroundResource(R.drawable.ic_sign_0);
                    } else {//当天已签
                        signButtonList.get(i).setBackgroundResource(R.drawable.ic_sign_gray);
                        signButtonList.get(i).setText("");
                    }
                }
                // For today's entry this runs after the styling above. When unclaimed, it
                // overrides the text with "签" in orange and enables the tap; when claimed, it only
                // disables the button.
                if (signItem.getIsReceive() == 0) {//今天可签
                    signButtonList.get(i).setClickable(true);
                    signButtonList.get(i).setText("签");
                    signButtonList.get(i).setTextColor(Color.parseColor("#FE5B2B"));
                } else {//当天已签
                    signButtonList.get(i).setClickable(false);
                }
            } else {
                //未来天
                if (i < 6) {
                    signButtonList.get(i).setBackgroundResource(R.drawable.ic_sign_0);
                    signButtonList.get(i).setText(signItem.getCount() + "天");
                    signButtonList.get(i).setTextColor(Color.parseColor("#9B5B00"));
                }
                signButtonList.get(i).setClickable(false);
            }
            // Every day, whatever its state, shows its reward as "+" followed by num, for example
            // "+50".
            signRewardList.get(i).setText("+" + signItem.getNum());
        }
    }

    /**
     * 刷数据
     */
    private void refreshTopTasks(List<TaskTop> topList) {
        // With ad status 1 every part of all four slots is hidden and nothing else is filled, so
        // the slots keep whatever state initView left them in.
        if (MainApp.getApplication().getAdstatus() == 1) {//屏蔽入口
            topLayout0.setVisibility(View.GONE);
            topLayout1.setVisibility(View.GONE);
            topLayout2.setVisibility(View.GONE);
            topLayout3.setVisibility(View.GONE);
            topIcon0.setVisibility(View.GONE);
            topIcon1.setVisibility(View.GONE);
            topIcon2.setVisibility(View.GONE);
            topIcon3.setVisibility(View.GONE);
            topCountText0.setVisibility(View.GONE);
            topCountText1.setVisibility(View.GONE);
            topCountText2.setVisibility(View.GONE);
            topCountText3.setVisibility(View.GONE);
            topNameText0.setVisibility(View.GONE);
            topNameText1.setVisibility(View.GONE);
            topNameText2.setVisibility(View.GONE);
            topNameText3.setVisibility(View.GONE);
            return;
        }
        // An empty list leaves the slots untouched. The loop then treats entry i as slot i, so no
        // more than four entries can be shown.
        if (topList.size() == 0) {
            return;
        }
        // Slots without task info are link slots: they show only a name and an image loaded with
        // Glide, and empty names or images are skipped.
        for (int i = 0; i < topList.size(); i++) {
            TaskTop topItem = topList.get(i);
            if (topItem.getName().length() != 0) {
                topNameList.get(i).setText(topItem.getName());
            }
            if (topItem.getTaskInfo() == null) {//图标
                if (topItem.getImg().length() != 0) {
                    Glide.with(topIconList.get(i).getContext()).load(topItem.getImg()).into(topIconList.get(i));
                }
            } else {//视频倒计时
                // The slot is claimable when receiveTime is not after serverTime; for example, a
                // receiveTime of 100 with a serverTime of 150 shows the video icon and num.
                // Otherwise a countdown starts.
                if (topItem.getTaskInfo().getReceiveTime() <= topItem.getTaskInfo().getServerTime()) {//没有倒计时，可领取
                    topIconList.get(i).setImageResource(R.drawable.ic_video);
                    topIconList.get(i).setClickable(true);
                    topCountList.get(i).setText("" + topItem.getTaskInfo().getNum());
                    topCountList.get(i).setTextColor(Color.parseColor("#D38C3E"));
                } else {//不可领取，倒计时
                    topIconList.get(i).setImageResource(R.drawable.ic_time);
                    topCountList.get(i).setTextColor(Color.parseColor("#545454"));
                    topIconList.get(i).setClickable(false);
                    startCountdown(i);
                }
            }
        }
    }

    /**
     * 开始倒计时
     *
     */
    private void startCountdown(int index) {
        // The remaining time is the server's gap between the next receive time and the server's
        // own time, so the device clock is not used. A gap of 5000 ticks to 4000, 3000, 2000, 1000
        // and 0, and the slot reopens at -1000 after about six seconds.
        long millis = taskInfo.getTaskTop().get(index).getTaskInfo().getReceiveTime() - taskInfo.getTaskTop().get(index).getTaskInfo().getServerTime();
        // The four branches differ only in which task and millisecond fields they use; index
        // values outside 0 to 3 schedule nothing.
        if (index == 0) {
            // 取消之前的任务
            if (countdownTask0 != null) {
                countdownTask0.cancel();
                countdownTask0 = null;
            }
            // 设置倒计时时间
            countdownMillis0 = millis;
            countdownTask0 = new TimerTask() {
                @Override
                public void run() {
                    // 更新倒计时时间
                    countdownMillis0 = countdownMillis0 - 1000L;
                    // 在UI线程中更新UI
                    try {
                        // Views may only be changed on the main thread, so each tick posts its
                        // update. If the fragment has lost its activity, getActivity returns null
                        // and the exception is caught here, so that tick is skipped while the
                        // timer keeps running.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When the countdown passes below zero, the slot gets back its
                                // video icon, its num and a tap, and its task cancels itself so it
                                // stops ticking.
                                if (countdownMillis0 < 0) {
                                    topIconList.get(index).setImageResource(R.drawable.ic_video);
                                    topCountList.get(index).setText("" + taskInfo.getTaskTop().get(index).getTaskInfo().getNum());
                                    topCountList.get(index).setTextColor(Color.parseColor("#D38C3E"));
                                    topIconList.get(index).setClickable(true);
                                    if (countdownTask0 != null) {
                                        countdownTask0.cancel();
                                        countdownTask0 = null;
                                    }
                                    return;
                                }
                                // The first tick runs one second after scheduling and already
                                // shows the time reduced by one second.
                                topCountList.get(index).setText("" + TimeFormatUtils.formatDuration(countdownMillis0));
                                topIconList.get(index).setClickable(false);
                                topIconList.get(index).setImageResource(R.drawable.ic_time);
                                topCountList.get(index).setTextColor(Color.parseColor("#545454"));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace(); // 打印异常信息，可以根据需要进行处理
                    }
                }
            };
            // 启动倒计时任务
            timer.schedule(countdownTask0, 1000, 1000);
        } else if (index == 1) {
            // 取消之前的任务
            if (countdownTask1 != null) {
                countdownTask1.cancel();
                countdownTask1 = null;
            }
            // 设置倒计时时间
            countdownMillis1 = millis;
            countdownTask1 = new TimerTask() {
                @Override
                public void run() {
                    // 更新倒计时时间
                    countdownMillis1 = countdownMillis1 - 1000L;
                    // 在UI线程中更新UI
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (countdownMillis1 < 0) {
                                    topIconList.get(index).setImageResource(R.drawable.ic_video);
                                    topCountList.get(index).setText("" + taskInfo.getTaskTop().get(index).getTaskInfo().getNum());
                                    topCountList.get(index).setTextColor(Color.parseColor("#D38C3E"));
                                    topIconList.get(index).setClickable(true);
                                    if (countdownTask1 != null) {
                                        countdownTask1.cancel();
                                        countdownTask1 = null;
                                    }
                                    return;
                                }
                                topCountList.get(index).setText("" + TimeFormatUtils.formatDuration(countdownMillis1));
                                topIconList.get(index).setClickable(false);
                                topIconList.get(index).setImageResource(R.drawable.ic_time);
                                topCountList.get(index).setTextColor(Color.parseColor("#545454"));
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            };
            // 启动倒计时任务
            timer.schedule(countdownTask1, 1000, 1000);
        } else if (index == 2) {
            // 取消之前的任务
            if (countdownTask2 != null) {
                countdownTask2.cancel();
                countdownTask2 = null;
            }
            // 设置倒计时时间
            countdownMillis2 = millis;
            countdownTask2 = new TimerTask() {
                @Override
                public void run() {
                    // 更新倒计时时间
                    countdownMillis2 = countdownMillis2 - 1000L;
                    // 在UI线程中更新UI
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (countdownMillis2 < 0) {
                                    topIconList.get(index).setImageResource(R.drawable.ic_video);
                                    topCountList.get(index).setText("" + taskInfo.getTaskTop().get(index).getTaskInfo().getNum());
                                    topCountList.get(index).setTextColor(Color.parseColor("#D38C3E"));
                                    topIconList.get(index).setClickable(true);
                                    if (countdownTask2 != null) {
                                        countdownTask2.cancel();
                                        countdownTask2 = null;
                                    }
                                    return;
                                }
                                topCountList.get(index).setText("" + TimeFormatUtils.formatDuration(countdownMillis2));
                                topIconList.get(index).setClickable(false);
                                topIconList.get(index).setImageResource(R.drawable.ic_time);
                                topCountList.get(index).setTextColor(Color.parseColor("#545454"));
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            };
            // 启动倒计时任务
            timer.schedule(countdownTask2, 1000, 1000);
        } else if (index == 3) {
            // 取消之前的任务
            if (countdownTask3 != null) {
                countdownTask3.cancel();
                countdownTask3 = null;
            }
            // 设置倒计时时间
            countdownMillis3 = millis;
            countdownTask3 = new TimerTask() {
                @Override
                public void run() {
                    // 更新倒计时时间
                    countdownMillis3 = countdownMillis3 - 1000L;
                    // 在UI线程中更新UI
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (countdownMillis3 < 0) {
                                    topIconList.get(index).setImageResource(R.drawable.ic_video);
                                    topCountList.get(index).setText("" + taskInfo.getTaskTop().get(index).getTaskInfo().getNum());
                                    topCountList.get(index).setTextColor(Color.parseColor("#D38C3E"));
                                    topIconList.get(index).setClickable(true);
                                    if (countdownTask3 != null) {
                                        countdownTask3.cancel();
                                        countdownTask3 = null;
                                    }
                                    return;
                                }
                                topCountList.get(index).setText("" + TimeFormatUtils.formatDuration(countdownMillis3));
                                // Unlike slots 0 to 2, this tick updates only the text and
                                // clickability. The clock icon and grey color stay as the caller
                                // of startCountdown set them.
                                topIconList.get(index).setClickable(false);
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            };
            // 启动倒计时任务
            timer.schedule(countdownTask3, 1000, 1000);
        }
    }

    /**
     * 刷数据
     */
    private void refreshNewerTasks(List<TaskNewer> newerList) {
        // An empty list keeps the current entries, so the list on screen never becomes empty
        // through this method.
        if (newerList.size() == 0) {
            return;
        }
        // The source is taskInfo's own list, which is copied into the adapter's list before the
        // adapter is told to redraw.
        newerTasks.clear();
        newerTasks.addAll(newerList);
        newerAdapter.notifyDataSetChanged();
    }

    /**
     * 刷数据
     */
    private void refreshDailyTasks(List<TaskDaily> dailyList) {
        if (dailyList.size() == 0) {
            return;
        }
        dailyTasks.clear();
        dailyTasks.addAll(dailyList);
        dailyAdapter.notifyDataSetChanged();
    }

    private void loadTaskInfo() {
        // The request and its retries run on the io scheduler, and the reply is observed on the
        // main thread so onNext can touch views.
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .getTaskInfo()
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<TaskInfo>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("Task", "getTaskInfo onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("Task", "getTaskInfo onError:" + e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<TaskInfo> baseResponse) {
                        LogUtils.logWarning("Task", "getTaskInfo onNext:" + new Gson().toJson(baseResponse));
                        if (baseResponse.getCode() == 200) {
                            // taskInfo is assigned before the refreshes because refreshTopTasks
                            // may call startCountdown, which reads the receive and server times
                            // from taskInfo.
                            taskInfo = baseResponse.getData();
                            refreshSignInfo(taskInfo.getSignInfo());
                            refreshTopTasks(taskInfo.getTaskTop());
                            refreshDailyTasks(taskInfo.getTaskDaily());
                            refreshNewerTasks(taskInfo.getTaskNewer());
                        } else {
                            LogUtils.logWarning("getTaskInfo err ", "" + baseResponse.getCode());
                        }
                    }
                });
    }

    /**
     * 走授权流程
     *
     */
    private void requestWechatLogin() {
        // Requests the user's WeChat profile through UMShareAPI. Only onComplete continues into
        // binding, while errors and cancellations are just logged.
        UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("Main", "onStart: ");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.e("Main", "onComplete: ");
                for (String name : map.keySet()) {
                    Log.e("Main", "onComplete: " + name);
                }
                PlayerWxInfo playerWxInfo = new PlayerWxInfo();
                playerWxInfo.setCity(map.get("city"));
                playerWxInfo.setCountry(map.get("country"));
                playerWxInfo.setUnionid(map.get("unionid"));
                // Gender text ending in "男" maps to 1 and text ending in "女" maps to 0. Any other
                // value maps to -1.
                if (map.get("gender").endsWith("男")) {
                    playerWxInfo.setSex(1);
                } else if (map.get("gender").endsWith("女")) {
                    playerWxInfo.setSex(0);
                } else {
                    playerWxInfo.setSex(-1);
                }
                playerWxInfo.setOpenid(map.get("openid"));
                playerWxInfo.setLanguage(map.get("language"));
                playerWxInfo.setHeadimgurl(map.get("profile_image_url"));
                playerWxInfo.setProvince(map.get("province"));
                playerWxInfo.setNickname(map.get("screen_name"));
                LogUtils.logWarning("test====== ", playerWxInfo.toString());

                // The avatar URL is held until the bind reply, so the player's avatar changes only
                // after the server accepts the binding.
                headImgUrl = map.get("profile_image_url");

                bindWeChat(playerWxInfo);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.e("Main", "onError: ");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.e("Main", "onCancel: ");
            }
        });
    }

    private void cancelWechatBinding() {
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .cancelWechat()
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("Task", "cancelWechat onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("Task", "cancelWechat onError:" + e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        LogUtils.logWarning("Task", "cancelWechat onNext:" + new Gson().toJson(baseResponse));
                        if (baseResponse.getCode() == 200) {
                            // The first "wechat" entry in taskInfo is set back to incomplete, so
                            // its next tap starts authorisation again.
                            ToastUtils.show("微信解绑成功");
                            //更新微信按钮状态
                            for (int i = 0; i < taskInfo.getTaskNewer().size(); i++) {
                                if (taskInfo.getTaskNewer().get(i).getUrl().equals("wechat")) {
                                    taskInfo.getTaskNewer().get(i).setIsComplete(0);
                                    break;
                                }
                            }
                            refreshNewerTasks(taskInfo.getTaskNewer());
                        } else {
                            LogUtils.logWarning("cancelWechat err ", "" + baseResponse.getCode());
                            ToastUtils.show(baseResponse.getMsg());
                        }
                    }
                });
    }

    public void bindWeChat(PlayerWxInfo playerWxInfo) {
        LogUtils.logWarning("Main", "playerWxInfo " + playerWxInfo.toString());
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .bindWeChat(playerWxInfo)
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<BindWxResp>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("Main", "bindWeChat onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("Main", "bindWeChat onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<BindWxResp> data) {
                        LogUtils.logWarning("Main", "bindWeChat onNext:" + new Gson().toJson(data));
                        if (data.getCode() == 200) {
                            // Success with a missing award or an award of 0 changes nothing. The
                            // avatar, the gold and the task's completed flag are all left as they
                            // were.
                            if (data.getData() != null && data.getData().getAward() != 0) {
                                int award = data.getData().getAward();
                                new CoinRewardPopup(getActivity()).showPopup(new DrawCoinInfo(0, "", award), null);
                                addGold(award);
                                // The player's cached avatar is updated and an event carries the
                                // new URL to other screens.
                                if (!TextUtils.isEmpty(headImgUrl)) {
                                    PlayerManger.getInstance().getPlayerInfo().setHeadimgurl(headImgUrl);
                                    postEvent(OnUpdateHeadUrlMsgEvent.deal(headImgUrl));
                                }
                                //更新微信按钮状态
                                for (int i = 0; i < taskInfo.getTaskNewer().size(); i++) {
                                    // Only the first "wechat" entry is marked complete, and
                                    // refreshNewerTasks then copies taskInfo's list into the
                                    // adapter.
                                    if (taskInfo.getTaskNewer().get(i).getUrl().equals("wechat")) {
                                        taskInfo.getTaskNewer().get(i).setIsComplete(1);
                                        break;
                                    }
                                }
                                refreshNewerTasks(taskInfo.getTaskNewer());

                            }
                        } else {
                            ToastUtils.show(data.getMsg());
                        }
                    }
                });
    }

    public void bindInvitedCode(String code) {
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .bindInvitedCode(new InviteCodeReq(code))
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<BindWxResp>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("Main", "bindInvitedCode onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("Main", "bindInvitedCode onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<BindWxResp> data) {
                        LogUtils.logWarning("Main", "bindInvitedCode onNext:" + data.toString());
                        if (data.getCode() == 200) {
                            // Unlike bindWeChat, this reads the award without a null check and
                            // shows the popup even when the award is 0.
                            int award = data.getData().getAward();
                            new CoinRewardPopup(getActivity()).showPopup(new DrawCoinInfo(0, "", award), null);
                            //更新按钮状态
                            for (int i = 0; i < taskInfo.getTaskNewer().size(); i++) {
                                if (taskInfo.getTaskNewer().get(i).getUrl().equals("invitedCode")) {
                                    taskInfo.getTaskNewer().get(i).setIsComplete(1);
                                    break;
                                }
                            }
                            refreshNewerTasks(taskInfo.getTaskNewer());
                            // The gold is added after the list refresh, so the completed state
                            // shows even before the reward is applied.
                            addGold(award);
                        } else {
                            ToastUtils.show(data.getMsg());
                        }
                    }
                });
    }
}
