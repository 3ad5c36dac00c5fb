/*
 * Shows a task screen with a seven-slot sign-in row, four top reward slots that can count down,
 * and two lists of daily and newcomer tasks. initViews finds the views, gathers them into lists
 * ordered by slot index, wires the clicks and then calls loadTaskInfo. A successful response is
 * stored in taskInfo and passed to bindSignInfo, bindTopTasks, updateDailyTasks and
 * updateNewerTasks on the main thread. Sign and top-slot taps send getAward requests built from
 * taskInfo, and on code 200 they post a coin update event. Countdown ticks run on the shared timer
 * thread and switch to the UI thread through the activity.
 */
package com.yg.step.ui.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yg.step.R;
import com.yg.step.config.ApiConfig;
import com.yg.step.listener.OnItemClickListener;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.event.OnUpdateCoinMsgEvent;
import com.yg.step.model.home.BoxInfo;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.model.task.SignInfo;
import com.yg.step.model.task.TaskDaily;
import com.yg.step.model.task.TaskInfo;
import com.yg.step.model.task.TaskNewer;
import com.yg.step.model.task.TaskTop;
import com.yg.step.model.ui.DailyTaskAdaper;
import com.yg.step.model.ui.NewerTaskAdaper;
import com.yg.step.ui.activity.MainActivity;
import com.yg.step.ui.pop.RewardPopup;
import com.yg.step.utils.ApiTransformer;
import com.yg.step.utils.LogUtil;
import com.yg.step.utils.TimeFormatUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overrides the layout, view-setup and event hooks of BaseFragment and uses its inherited
 * postEvent to broadcast coin changes.
 */
public class TaskFragment extends BaseFragment {

    /**
     * Index i of each row in the layout matches element i of the sign list from the server.
     */
    private TextView totalSignText,signRewardText0,signRewardText1,signRewardText2,signRewardText3,signRewardText4,signRewardText5,signRewardText6;
    private Button signButton0,signButton1,signButton2,signButton3,signButton4,signButton5,signButton6;
    /**
     * Filled in initViews in order 0 to 6, so list position i is sign slot i; bindSignInfo and
     * signIn both index it that way.
     */
    private List<Button> signButtons = new ArrayList<>();
    /**
     * The getAward success handler reads this field when the response arrives, not the value it
     * had at tap time.
     */
    private int clickedSignIndex = -1;
    /**
     * Set only by bindSignInfo; signIn's success handler updates its total and the item's received
     * flag in place.
     */
    private SignInfo signInfo = null;
    private List<TextView> signRewardTexts = new ArrayList<>();
    /**
     * Written by claimTopReward before the request is built, which reads the slot back from this
     * field.
     */
    private int clickedTopIndex = -1;
    private ImageView topIcon0,topIcon1,topIcon2,topIcon3;
    private TextView rewardText0,rewardText1,rewardText2,rewardText3;
    private TextView labelText0,labelText1,labelText2,labelText3;
    private List<ImageView> topIcons = new ArrayList<>();  //任务图标
    private List<TextView> topTimeTexts = new ArrayList<>();  //领取时间或者任务奖励文本
    private List<TextView> topLabelTexts = new ArrayList<>();
    /**
     * One task per top slot; startCountdown cancels a slot's old task before scheduling a new one.
     */
    private TimerTask countdownTask0 = null;  //倒计时任务
    private TimerTask countdownTask1 = null;
    private TimerTask countdownTask2 = null;
    private TimerTask countdownTask3 = null;

    /**
     * Each value is decremented by 1000 on the timer thread and read inside the UI runnable of the
     * same slot.
     */
    private long countdownMillis0 = 0;  //分类别记录倒计时毫秒数
    private long countdownMillis1 = 0;
    private long countdownMillis2 = 0;
    private long countdownMillis3 = 0;
    /**
     * Runs the four countdown tasks once a second; onDestroy cancels it.
     */
    private Timer timer = new Timer();

    private RecyclerView dailyRecycler,newerRecycler;
    DailyTaskAdaper dailyAdapter;
    NewerTaskAdaper newerAdapter;
    /**
     * The adapters hold these same list instances, so updates clear and refill them rather than
     * replacing them.
     */
    private List<TaskDaily> dailyTasks = new ArrayList<>();
    private List<TaskNewer> newerTasks = new ArrayList<>();
    /**
     * Holds the last response with code 200 and is null until then, so sign and claim taps return
     * early before it arrives.
     */
    private TaskInfo taskInfo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    public void onDestroy() {
        // Cancelling the Timer stops every scheduled countdown task at once. A cancelled Timer
        // rejects new schedule calls with IllegalStateException.
        timer.cancel();
        super.onDestroy();
    }

    //获取任务信息
    private void loadTaskInfo() {
        NetWorkManager.getInstance().createHttpRequest(Request.class).getTaskInfo()
            .compose(new ApiTransformer(ApiConfig.REQUEST_LIMIT, ApiConfig.REQUEST_INTERVAL))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<BaseResponse<TaskInfo>>() {
                @Override
                public void onNext(BaseResponse<TaskInfo> data) {
                    LogUtil.log("Task","getTaskInfo onNext:"+new Gson().toJson(data));
                    // Only code 200 changes state; other codes are logged and the screen keeps
                    // what it showed before.
                    if(data.getCode() == 200) {
                        // Assigned before binding because countdown ticks started by bindTopTasks,
                        // and later taps, read taskInfo.
                        taskInfo = data.getData();
                        bindSignInfo(taskInfo.getSignInfo());
                        bindTopTasks(taskInfo.getTaskTop());
                        updateDailyTasks(taskInfo.getTaskDaily());
                        updateNewerTasks(taskInfo.getTaskNewer());
                    } else {
                        LogUtil.log("getTaskInfo err ",""+data.getCode());
                    }
                }

                @Override
                public void onCompleted() {
                    LogUtil.log("Task","getTaskInfo onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only logged, so a failed load leaves the layout defaults in
                    // place.
                    LogUtil.log("Task","getTaskInfo onError:"+e.toString());
                }
            });
    }

    @Override
    public void initViews(View rootView) {
        //签到奖励相关
        totalSignText = rootView.findViewById(R.id.tv_total_sign);
        signButton0 = rootView.findViewById(R.id.btn_sign_0);
        signButton1 = rootView.findViewById(R.id.btn_sign_1);
        signButton2 = rootView.findViewById(R.id.btn_sign_2);
        signButton3 = rootView.findViewById(R.id.btn_sign_3);
        signButton4 = rootView.findViewById(R.id.btn_sign_4);
        signButton5 = rootView.findViewById(R.id.btn_sign_5);
        signButton6 = rootView.findViewById(R.id.btn_sign_6);
        //签到事件
        signButtons.clear();
        signButtons.add(signButton0);
        signButtons.add(signButton1);
        signButtons.add(signButton2);
        signButtons.add(signButton3);
        signButtons.add(signButton4);
        signButtons.add(signButton5);
        signButtons.add(signButton6);
        // Each listener passes its fixed slot index, which signIn uses for both the sign list and
        // signButtons.
        signButton0.setOnClickListener(view -> {signIn(0);});
        signButton1.setOnClickListener(view -> {signIn(1);});
        signButton2.setOnClickListener(view -> {signIn(2);});
        signButton3.setOnClickListener(view -> {signIn(3);});
        signButton4.setOnClickListener(view -> {signIn(4);});
        signButton5.setOnClickListener(view -> {signIn(5);});
        signButton6.setOnClickListener(view -> {signIn(6);});

        signRewardText0 = rootView.findViewById(R.id.tv_sign_text_0);
        signRewardText1 = rootView.findViewById(R.id.tv_sign_text_1);
        signRewardText2 = rootView.findViewById(R.id.tv_sign_text_2);
        signRewardText3 = rootView.findViewById(R.id.tv_sign_text_3);
        signRewardText4 = rootView.findViewById(R.id.tv_sign_text_4);
        signRewardText5 = rootView.findViewById(R.id.tv_sign_text_5);
        signRewardText6 = rootView.findViewById(R.id.tv_sign_text_6);
        signRewardTexts.clear();
        signRewardTexts.add(signRewardText0);
        signRewardTexts.add(signRewardText1);
        signRewardTexts.add(signRewardText2);
        signRewardTexts.add(signRewardText3);
        signRewardTexts.add(signRewardText4);
        signRewardTexts.add(signRewardText5);
        signRewardTexts.add(signRewardText6);

        // Layout ids numbered 1 to 4 map to list indices 0 to 3.
        topIcon0 = rootView.findViewById(R.id.iv_mid_1);
        topIcon1 = rootView.findViewById(R.id.iv_mid_2);
        topIcon2 = rootView.findViewById(R.id.iv_mid_3);
        topIcon3 = rootView.findViewById(R.id.iv_mid_4);
        topIcons.clear();
        topIcons.add(topIcon0);
        topIcons.add(topIcon1);
        topIcons.add(topIcon2);
        topIcons.add(topIcon3);
        // Registering a click listener also makes the icon clickable; the countdown ticks then
        // switch it off and on.
        topIcon0.setOnClickListener(view -> {claimTopReward(0);});
        topIcon1.setOnClickListener(view -> {
            LogUtil.log("iv_mid_2","22222222");
            claimTopReward(1);});
        topIcon2.setOnClickListener(view -> {claimTopReward(2);});
        topIcon3.setOnClickListener(view -> {claimTopReward(3);});

        rewardText0 = rootView.findViewById(R.id.tv_reward_1);
        rewardText1 = rootView.findViewById(R.id.tv_reward_2);
        rewardText2 = rootView.findViewById(R.id.tv_reward_3);
        rewardText3 = rootView.findViewById(R.id.tv_reward_4);
        topTimeTexts.clear();
        topTimeTexts.add(rewardText0);
        topTimeTexts.add(rewardText1);
        topTimeTexts.add(rewardText2);
        topTimeTexts.add(rewardText3);
        labelText0 = rootView.findViewById(R.id.tv_lable_1);
        labelText1 = rootView.findViewById(R.id.tv_lable_2);
        labelText2 = rootView.findViewById(R.id.tv_lable_3);
        labelText3 = rootView.findViewById(R.id.tv_lable_4);
        topLabelTexts.clear();
        topLabelTexts.add(labelText0);
        topLabelTexts.add(labelText1);
        topLabelTexts.add(labelText2);
        topLabelTexts.add(labelText3);
        //第一个recyclerView
        dailyRecycler = rootView.findViewById(R.id.recycler_view_daily);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        dailyRecycler.setLayoutManager(linearLayoutManager);
        // The adapter receives the dailyTasks list itself, and updateDailyTasks later refills it
        // in place.
        dailyAdapter = new DailyTaskAdaper(dailyTasks, R.layout.item_success);
        dailyRecycler.setAdapter(dailyAdapter);
        //RecyclerView点击事件
        dailyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The task's type and url are handed to MainActivity.openTask, so the cast
                // requires the host activity to be MainActivity.
                LogUtil.log("1111",dailyTasks.get(pos).getType());
                ((MainActivity)getActivity()).openTask(dailyTasks.get(pos).getType(),dailyTasks.get(pos).getUrl());
            }
        });

        //第二个recyclerView
        newerRecycler = rootView.findViewById(R.id.recycler_view_newer);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        newerRecycler.setLayoutManager(linearLayoutManager2);
        newerAdapter = new NewerTaskAdaper(newerTasks, R.layout.item_success);
        newerRecycler.setAdapter(newerAdapter);
        //RecyclerView点击事件
        newerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                ((MainActivity)getActivity()).openTask(newerTasks.get(pos).getType(),newerTasks.get(pos).getUrl());
            }
        });

        // Called last so every view, list and adapter exists before the response is bound.
        loadTaskInfo();
    }

    /**
     * The reward request is built from taskInfo, so this does nothing before a successful
     * loadTaskInfo, and i must be a valid index into the sign list.
     */
    private void signIn(int i) {
        LogUtil.log("Task","onClickSignEvent "+i);
        // Recorded before the null check, so the field changes even when the tap sends nothing.
        clickedSignIndex = i;
        if(taskInfo == null) return;
        // Count, type and num of sign item i are sent as the award request.
        NetWorkManager.getInstance().createHttpRequest(Request.class).getAward(new DrawCoinInfo(taskInfo.getSignInfo().getSignList().get(i).getCount(),taskInfo.getSignInfo().getSignList().get(i).getType(),taskInfo.getSignInfo().getSignList().get(i).getNum()))
                .compose(new ApiTransformer(ApiConfig.REQUEST_LIMIT, ApiConfig.REQUEST_INTERVAL))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<BoxInfo>>() {
                    @Override
                    public void onNext(BaseResponse<BoxInfo> data) {
                        LogUtil.log("Task","getAward onNext:"+new Gson().toJson(data));
                        if(data.getCode() == 200) {
                            // Computed from signInfo, for example a total of 3 becomes 4 and shows
                            // as 4 days.
                            int total = signInfo.getTotalSign()+1;
                            totalSignText.setText("已累计签到"+total+"天");
                            // The button is shown as signed and made unclickable, so the same slot
                            // cannot be sent again from this view.
                            signButtons.get(clickedSignIndex).setBackgroundResource(R.mipmap.bg_popup_file_item_sign);
                            signButtons.get(clickedSignIndex).setText("");
                            signButtons.get(clickedSignIndex).setClickable(false);
                            // Marking the item received and storing the new total keeps signInfo
                            // consistent with the changed views.
                            signInfo.getSignList().get(clickedSignIndex).setIsReceive(1);
                            signInfo.setTotalSign(total);
                            //刷新金币值
                            int currentGold = PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
                            // The event carries current gold plus the item's num and the num
                            // itself; with gold 100 and num 20 it posts deal(120, 20).
                            postEvent(OnUpdateCoinMsgEvent.deal(currentGold+signInfo.getSignList().get(clickedSignIndex).getNum(),signInfo.getSignList().get(clickedSignIndex).getNum()));
                        } else {
                            LogUtil.log(" getAward err ",""+data.getCode());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.log("Task","getAward onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("Task","getAward onError:"+e.toString());
                    }
                });
    }

    /**
     * index picks a top-task slot from 0 to 3, and any other value does nothing. cdMillis is the
     * remaining wait, taken from receiveTime minus serverTime.
     */
    private void startCountdown(int index , long cdMillis) {
        LogUtil.log("onVideoTimerDealEvent","cd = "+cdMillis+"  index = "+index);
        // The four branches differ only in their slot index and fields; the tick comment inside
        // slot 0 applies to all of them.
        if(index == 0) {
            // Cancelling the old task keeps one ticking task per slot, so a second load does not
            // decrement the slot twice per second.
            if(countdownTask0 != null) {
                countdownTask0.cancel();
                countdownTask0 = null;
            }
            countdownMillis0 = cdMillis;
            countdownTask0 = new TimerTask() {
                @Override
                public void run() {
                    // The decrement happens before the check, which runs with the view updates on
                    // the UI thread. Starting from 2500, the runs show 1500 and then 500, and the
                    // third run reaches -500 and switches to claimable. Only a null activity after
                    // detach is caught here.
                    countdownMillis0 -= 1000;
                    try {
                        getActivity().runOnUiThread(() -> {
                        if(countdownMillis0 < 0) {
                            topIcons.get(0).setImageResource(R.mipmap.ic_box_get);
                            // The reward amount is read from taskInfo at tick time, so it reflects
                            // the latest loaded response.
                            topTimeTexts.get(0).setText(""+taskInfo.getTaskTop().get(0).getTaskInfo().getNum());
                            // Same colour bindTopTasks uses for a slot that is already claimable.
                            topTimeTexts.get(0).setTextColor(Color.parseColor("#D38C3E"));
                            // The task keeps running after this point, and each later tick applies
                            // the same claimable state again until the slot is restarted or the
                            // timer cancelled.
                            topIcons.get(0).setClickable(true);
                        } else {
                            // formatCountdown receives the remaining milliseconds after this
                            // tick's decrement.
                            topTimeTexts.get(0).setText(TimeFormatUtils.formatCountdown(countdownMillis0));
                            topIcons.get(0).setClickable(false);
                        }
                        });
                    } catch (Exception e) {

                    }
                }
            };
            // The first run comes one second after scheduling, then once per second. schedule is
            // fixed-delay, so run time adds to the gap.
            timer.schedule(countdownTask0, 1000, 1000);
        } else if(index == 1) {
            // Same handling as slot 0, using countdownTask1 and countdownMillis1.
            if(countdownTask1 != null) {
                countdownTask1.cancel();
                countdownTask1 = null;
            }
            countdownMillis1 = cdMillis;
            countdownTask1 = new TimerTask() {
                @Override
                public void run() {
                    countdownMillis1 -= 1000;
                    try {
                        getActivity().runOnUiThread(() -> {
                        if(countdownMillis1 < 0) {
                            topIcons.get(1).setImageResource(R.mipmap.ic_box_get);
                            topTimeTexts.get(1).setText(""+taskInfo.getTaskTop().get(1).getTaskInfo().getNum());
                            topTimeTexts.get(1).setTextColor(Color.parseColor("#D38C3E"));
                            topIcons.get(1).setClickable(true);
                        } else {
                            topTimeTexts.get(1).setText(TimeFormatUtils.formatCountdown(countdownMillis1));
                            topIcons.get(1).setClickable(false);
                        }
                        });
                    } catch (Exception e) {

                    }
                }
            };
            timer.schedule(countdownTask1, 1000, 1000);
        } else if(index == 2) {
            // Same handling as slot 0, using countdownTask2 and countdownMillis2.
            if(countdownTask2 != null) {
                countdownTask2.cancel();
                countdownTask2 = null;
            }
            countdownMillis2 = cdMillis;
            countdownTask2 = new TimerTask() {
                @Override
                public void run() {
                    countdownMillis2 -= 1000;
                    try {
                        getActivity().runOnUiThread(() -> {
                        if(countdownMillis2 < 0) {
                            topIcons.get(2).setImageResource(R.mipmap.ic_box_get);
                            topTimeTexts.get(2).setText(""+taskInfo.getTaskTop().get(2).getTaskInfo().getNum());
                            topTimeTexts.get(2).setTextColor(Color.parseColor("#D38C3E"));
                            topIcons.get(2).setClickable(true);
                        } else {
                            topTimeTexts.get(2).setText(TimeFormatUtils.formatCountdown(countdownMillis2));
                            topIcons.get(2).setClickable(false);
                        }
                        });
                    } catch (Exception e) {

                    }
                }
            };
            timer.schedule(countdownTask2, 1000, 1000);
        } else if(index == 3) {
            // Same handling as slot 0, using countdownTask3 and countdownMillis3.
            if(countdownTask3 != null) {
                countdownTask3.cancel();
                countdownTask3 = null;
            }
            countdownMillis3 = cdMillis;
            countdownTask3 = new TimerTask() {
                @Override
                public void run() {
                    countdownMillis3 -= 1000;
                    try {
                        getActivity().runOnUiThread(() -> {
                        if(countdownMillis3 < 0) {
                            topIcons.get(3).setImageResource(R.mipmap.ic_box_get);
                            topTimeTexts.get(3).setText(""+taskInfo.getTaskTop().get(3).getTaskInfo().getNum());
                            topTimeTexts.get(3).setTextColor(Color.parseColor("#D38C3E"));
                            topIcons.get(3).setClickable(true);
                        } else {
                            topTimeTexts.get(3).setText(TimeFormatUtils.formatCountdown(countdownMillis3));
                            topIcons.get(3).setClickable(false);
                        }
                        });
                    } catch (Exception e) {

                    }
                }
            };
            timer.schedule(countdownTask3, 1000, 1000);
        }
    }

    // 领取奖励
    private void claimTopReward(int index) {
        // The request reads this field; its success handler uses the info of the slot tapped.
        clickedTopIndex = index;
        // Nothing happens before the task info has loaded. get throws if the list has fewer than
        // index+1 entries. The null check only covers a null element.
        if(taskInfo == null) return;
        // The slot's entry is captured here so the success handler uses it even if taskInfo is
        // replaced meanwhile.
        TaskTop info = taskInfo.getTaskTop().get(index);
        if(info != null) {
            // clickedTopIndex equals index at this point, so count, type and num come from the
            // tapped slot.
            NetWorkManager.getInstance().createHttpRequest(Request.class).getAward(new DrawCoinInfo(taskInfo.getTaskTop().get(clickedTopIndex).getTaskInfo().getCount(),taskInfo.getTaskTop().get(clickedTopIndex).getTaskInfo().getType(),taskInfo.getTaskTop().get(clickedTopIndex).getTaskInfo().getNum()))
                    .compose(new ApiTransformer(ApiConfig.REQUEST_LIMIT, ApiConfig.REQUEST_INTERVAL))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse<BoxInfo>>() {
                        @Override
                        public void onNext(BaseResponse<BoxInfo> data) {
                            LogUtil.log("Task", "getAward onNext:" + new Gson().toJson(data));
                            // On code 200 only the coin event and the popup follow; the slot's
                            // views are not touched here.
                            if (data.getCode() == 200) {
                                //刷新金币值
                                int currentGold = PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
                                // The gold event and the popup below both use the info captured at
                                // click time.
                                postEvent(OnUpdateCoinMsgEvent.deal(currentGold +info.getTaskInfo().getNum(),info.getTaskInfo().getNum()));
                                //弹出弹窗信息
                                RewardPopup popup = new RewardPopup(getActivity());
                                // The popup shows the same count, type and num that were sent in
                                // the request.
                                popup.show(new DrawCoinInfo(info.getTaskInfo().getCount(),info.getTaskInfo().getType(),info.getTaskInfo().getNum()));
                            } else {
                                LogUtil.log(" getAward err ", "" + data.getCode());
                            }
                        }
                        @Override
                        public void onCompleted() {
                            LogUtil.log("Task", "getAward onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.log("Task", "getAward onError:" + e.toString());
                        }
                    });
        }
    }

    /**
     * Subscribed on the main thread through EventBus; the empty body ignores every event it
     * receives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(Object o) {


    }

    private void updateDailyTasks(List<TaskDaily> taskDaily) {
        // An empty list returns early, so a response with no daily tasks keeps the rows already
        // shown.
        if(taskDaily.size() == 0) return;
        // Refilling the adapter's own list and calling notifyDataSetChanged redraws all rows.
        dailyTasks.clear();
        dailyTasks.addAll(taskDaily);
        dailyAdapter.notifyDataSetChanged();
    }
    private void updateNewerTasks(List<TaskNewer> taskNewer) {
        // Same rule as the daily list: an empty list keeps the newcomer rows already shown.
        if(taskNewer.size() == 0) return;
        newerTasks.clear();
        newerTasks.addAll(taskNewer);
        newerAdapter.notifyDataSetChanged();
    }
    private void bindSignInfo(SignInfo data) {
        // A null sign block leaves signInfo unchanged, so the sign buttons keep their previous
        // state.
        if(data == null) return;
        signInfo = data;
        totalSignText.setText("已累计签到"+data.getTotalSign()+"天");
        // Index i addresses both seven-entry view lists, so the sign list may hold at most seven
        // items.
        for (int i = 0; i < data.getSignList().size(); i++) {
            SignInfo.item item = data.getSignList().get(i);
            // Each item's count is compared with currentDays. With currentDays 3, counts 1 and 2
            // are past and shown as signed, count 3 is today, and counts 4 to 7 are future and
            // show their day label.
            if(item.getCount() < data.getCurrentDays()) {
                // Slot 6 is skipped here and keeps its layout background and text; only its
                // clickability and reward text are set.
                if(i < 6) {
                    signButtons.get(i).setBackgroundResource(R.mipmap.bg_popup_file_item_sign);
                    signButtons.get(i).setText("");
                }
                signButtons.get(i).setClickable(false);
            } else if(item.getCount() == data.getCurrentDays()) {
                // Today's slot shows its day label unless the item is already received, in which
                // case it gets the signed look.
                if(i < 6) {
                    signButtons.get(i).setBackgroundResource(R.mipmap.bg_popup_file_item_none);
                    signButtons.get(i).setText(item.getCount()+"天");
                    if(item.getIsReceive() == 0) {
                        signButtons.get(i).setBackgroundResource(R.mipmap.bg_popup_file_item_none);
                    } else {
                        signButtons.get(i).setBackgroundResource(R.mipmap.bg_popup_file_item_sign);
                        signButtons.get(i).setText("");
                    }
                }
                // Today is the only state that can become clickable, and only while isReceive is
                // 0.
                if(item.getIsReceive() == 0) {
                    signButtons.get(i).setClickable(true);
                } else {
                    signButtons.get(i).setClickable(false);
                }
            } else {
                if(i < 6) {
                    signButtons.get(i).setBackgroundResource(R.mipmap.bg_popup_file_item_none);
                    signButtons.get(i).setText(item.getCount()+"天");
                }
                signButtons.get(i).setClickable(false);
            }
            // Every slot, including slot 6, shows its reward as a plus sign followed by num.
            signRewardTexts.get(i).setText("+"+item.getNum());
        }
    }
    private void bindTopTasks(List<TaskTop> taskTopInfo) {
        // An empty list returns early, leaving the top slots as they were.
        if(taskTopInfo.size() == 0) return;
        // Index i addresses topIcons and topTimeTexts, which have four entries, so the list may
        // hold at most four items.
        for (int i = 0; i < taskTopInfo.size(); i++) {
            TaskTop info = taskTopInfo.get(i);
            // A slot without task info only shows the image from its url, if the url is not empty,
            // and gets no text or countdown.
            if(info.getTaskInfo() == null) {
                String url = info.getImg();
                if(url.length() != 0) {
                    Glide.with(topIcons.get(i).getContext()).load(url).into(topIcons.get(i));
                }
                continue;
            }
            // Equal times count as claimable. With receiveTime 5000 and serverTime 2000, the else
            // branch starts a 3000 ms countdown.
            if(info.getTaskInfo().getReceiveTime() <= info.getTaskInfo().getServerTime()) {
                // The claimable look matches the one a finished countdown applies, with the reward
                // num shown in the gold colour.
                topIcons.get(i).setImageResource(R.mipmap.ic_box_get);
                topTimeTexts.get(i).setText(""+info.getTaskInfo().getNum());
                topTimeTexts.get(i).setTextColor(Color.parseColor("#D38C3E"));
            } else {
                // The closed box and grey text stay until the first tick one second later fills in
                // the remaining time.
                topIcons.get(i).setImageResource(R.mipmap.ic_box);
                topTimeTexts.get(i).setTextColor(Color.parseColor("#545454"));
                // The remaining wait is receiveTime minus serverTime, so only the server's two
                // times are compared and the device clock is not used.
                startCountdown(i,info.getTaskInfo().getReceiveTime() - info.getTaskInfo().getServerTime());
            }
        }
    }
}
