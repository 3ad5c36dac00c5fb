/*
 * Shows a list of timed sport-earning items from the server and lets the user start one, speed it
 * up by watching a reward video, and claim its coins through a popup. loadSportEarnInfo fills
 * sportEarnInfo, and setItems copies its items into itemList, the list the adapter shows.
 * refreshItem then drives the award panel and a one-second countdown for an item in status 1 or 2.
 * beginSportGame and addSpeed write the returned item into the slot at its count minus one and
 * refresh it, while receiveAward marks its slot 3. The popup callbacks fill the shared
 * drawCoinInfo, which receiveAward then reads for the double flag and the coin amount.
 */
package com.yg.step.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.yg.step.MainApp;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.ad.RewardVideoCallback;
import com.yg.step.callback.ErrorCallback;
import com.yg.step.callback.VideoCallback;
import com.yg.step.config.AppConstants;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.home.BoxInfo;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.task.SportEarnInfo;
import com.yg.step.model.task.SportEarnReq;
import com.yg.step.model.ui.SportEarnAdaper;
import com.yg.step.ui.pop.CallbackRewardPopup;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;
import com.yg.step.utils.TimeFormatUtils;
import com.yg.step.utils.ToastUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Network results are observed on the main thread, and the countdown posts its work there too, so
 * the fields below are read and written on that thread.
 */
public class SportEarnActivity extends BaseActivity {

    private Button backButton;
    private RecyclerView recyclerView;
    SportEarnAdaper adapter;
    /**
     * This is the list the adapter was built with. setItems refills it in place rather than
     * replacing it, so the adapter keeps seeing the same list object.
     */
    List<SportEarnInfo.ItemInfo> itemList = new ArrayList<>();
    
    // 广告容器
    private FrameLayout adContainer;
    
    // 领取奖励弹窗
    private CallbackRewardPopup popup;
    private SportEarnInfo sportEarnInfo;
    private ConstraintLayout awardLayout;
    /**
     * The popup callbacks fill this just before receiveAward runs. receiveAward reads its isDouble
     * flag for the request and its num for the toast and the gold amount.
     */
    DrawCoinInfo drawCoinInfo = new DrawCoinInfo();

    private TextView awardText;
    private TextView nameText;
    private TextView actionText;
    private ImageView speedImage;
    /**
     * List position of the item the award panel shows. It starts at -1 and is set by refreshItem
     * for items in status 1 or 2 and by the begin and speed-up responses.
     */
    private int selectedIndex = -1;

    /**
     * refreshItem cancels any earlier task before scheduling a new one, so at most one countdown
     * ticks at a time.
     */
    private TimerTask countDownTask = null;
    private Timer timer = new Timer();
    /**
     * Milliseconds left on the shown item's countdown. It starts from the server's endTime minus
     * serverTime, so the device clock does not set the initial value.
     */
    private long remainMillis = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_earn);

        // Views and the adapter must exist before the load, because its response calls setItems
        // and refreshAllItems on them.
        initViews();

        sportEarnInfo = null;
        loadSportEarnInfo();

        showInterstitial("sport");
    }


    @Override
    public void onStop() {
        super.onStop();

        // 关闭仍在显示的弹窗
        if (popup != null && popup.isPopupShowing()) {
            popup.dismiss();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown's timer thread goes with the screen.
        timer.cancel();
    }

    /**
     * The speed-up request only goes out from onRewarded, so a failed or unfinished video sends
     * nothing. index is the list position of the item to speed up.
     */
    private void watchAdToSpeedUp(int index) {
        // 显示激励视频
        AdManager.getInstance().showRewardVideo(this, "sport", new RewardVideoCallback() {
            @Override
            public void onRewarded() {
                // 加速
                addSpeed(index + 1);
            }

            @Override
            public void onLoaded(){
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void loadSportEarnInfo() {
        // Runs on the io scheduler with retries from RetryWithDelay and delivers on the main
        // thread, so onNext can touch views directly.
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .getSportEarnInfo()
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<SportEarnInfo>>() {

                    @Override
                    public void onNext(BaseResponse<SportEarnInfo> response) {
                        LogUtils.logWarning("SportEarn", "getSportEarnInfo onNext:" + new Gson().toJson(response));
                        // Only code 200 replaces the data. Other codes and errors are just logged,
                        // leaving the current list on screen.
                        if (response.getCode() == 200) {
                            sportEarnInfo = response.getData();
                            setItems(sportEarnInfo.getList());
                            refreshAllItems();
                        } else {
                            LogUtils.logWarning("getSportEarnInfo err ", "" + response.getCode());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("SportEarn", "getSportEarnInfo onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("SportEarn", "getSportEarnInfo onError:" + e.toString());
                    }
                });
    }

    private void initViews() {

        // 广告
        adContainer = findViewById(R.id.adContainer);
        // 显示信息流广告
        AdManager.getInstance().showNativeAd(this, "sport", adContainer, getResources().getDimensionPixelOffset(R.dimen.ad_container_height));

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        awardLayout = findViewById(R.id.award_layout);
        awardText = findViewById(R.id.award_count);
        nameText = findViewById(R.id.name);
        actionText = findViewById(R.id.action_text);
        speedImage = findViewById(R.id.speed_button);

        awardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is set clickable by refreshItem only in status 2 or once the countdown
                // runs out, so this claims the item last selected there.
                showAwardDialog(selectedIndex);
            }
        });

        speedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speeds up whichever item refreshItem or a server response last selected.
                watchAdToSpeedUp(selectedIndex);
            }
        });

        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // 适配器
        adapter = new SportEarnAdaper(itemList, R.layout.sport_earn_item);
        recyclerView.setAdapter(adapter);

        // 设置 item 点击事件
        adapter.setOnItemClickListener(new ErrorCallback() {
            @Override
            public void onCode(int position) {

                // position comes from the adapter but is used on sportEarnInfo's list. setItems
                // keeps that list in the same order as itemList. Status 3, or any other value,
                // falls through with no action.
                SportEarnInfo.ItemInfo item = sportEarnInfo.getList().get(position);
                int status = item.getStatus();
                //status = 0 开始 1=加速 2=领取 3=已完成
                if(status == 0) {
                    // The start request carries the item's own count. The response's count then
                    // picks the slot to update.
                    beginSportGame(item.getCount());
                } else if(status == 1) {
                    watchAdToSpeedUp(position);
                } else if(status == 2) {
                    showAwardDialog(position);
                }
            }
        });
    }

    private void addSpeed(int count) {
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .sportGameAddSpeed(new SportEarnReq(count))
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<SportEarnInfo.ItemInfo>>() {

                    @Override
                    public void onNext(BaseResponse<SportEarnInfo.ItemInfo> response) {
                        LogUtils.logWarning("SportEarn", "sportGameAddSpeed onNext:" + new Gson().toJson(response));
                        if (response.getCode() == 200) {
                            // The returned count minus one picks the slot, so count 3 updates
                            // position 2. Each field is copied onto the existing ItemInfo, which
                            // itemList holds by the same reference.
                            selectedIndex = response.getData().getCount() - 1;
                            sportEarnInfo.getList().get(selectedIndex).setType(response.getData().getType());
                            sportEarnInfo.getList().get(selectedIndex).setCount(response.getData().getCount());
                            sportEarnInfo.getList().get(selectedIndex).setAward(response.getData().getAward());
                            sportEarnInfo.getList().get(selectedIndex).setStatus(response.getData().getStatus());
                            sportEarnInfo.getList().get(selectedIndex).setName(response.getData().getName());
                            sportEarnInfo.getList().get(selectedIndex).setEndTime(response.getData().getEndTime());
                            sportEarnInfo.getList().get(selectedIndex).setServerTime(response.getData().getServerTime());
                            // setItems renotifies the adapter. refreshItem then restarts the panel
                            // and countdown from the new endTime and serverTime.
                            setItems(sportEarnInfo.getList());
                            refreshItem(selectedIndex);

                        } else {
                            // On a non-200 code the server's message is shown to the user and the
                            // list stays unchanged.
                            ToastUtils.show(response.getMsg());
                            LogUtils.logWarning("sportGameAddSpeed err ", "" + response.getCode());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("SportEarn", "sportGameAddSpeed onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("SportEarn", "sportGameAddSpeed onError:" + e.toString());
                    }
                });
    }

    /**
     * Status 1 shows the panel with a running countdown and the speed button. Status 2 shows a
     * claimable panel and stops any countdown. Other statuses leave the panel and selectedIndex as
     * they are.
     */
    public void refreshItem(int position) {
        SportEarnInfo.ItemInfo item = itemList.get(position);
        if(item.getStatus() == 1) {
            LogUtils.logWarning("list == ", itemList.toString());
            awardLayout.setVisibility(View.VISIBLE);
            awardText.setText("+" + item.getAward());
            nameText.setText("" + item.getName());
            awardLayout.setClickable(false);

            if(countDownTask != null) {
                countDownTask.cancel();
                countDownTask = null;
            }
            // For example, endTime 10000 and serverTime 7500 give 2500. The ticks leave 1500, 500,
            // then -500, so the third tick, 3 s after scheduling, switches the item to status 2.
            remainMillis = item.getEndTime() - item.getServerTime();
            countDownTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // A TimerTask runs on the Timer's own thread, so the view and field
                        // updates are posted to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                remainMillis = remainMillis - 1000;
                                if (remainMillis < 0) {
                                    actionText.setText("点击领取");
                                    awardLayout.setClickable(true);
                                    if(countDownTask != null) {
                                        countDownTask.cancel();
                                        countDownTask = null;
                                    }

                                    // Uses selectedIndex, not position. It has been set to position below
                                    // well before the first tick, which comes 1000 ms after
                                    // scheduling.
                                    sportEarnInfo.getList().get(selectedIndex).setStatus(2);
                                    // With status 2 stored, a later refresh shows the claim text
                                    // and no countdown.
                                    setItems(sportEarnInfo.getList());

                                } else {
                                    actionText.setText(""+ TimeFormatUtils.formatDuration(remainMillis));
                                }
                            }
                        });
                    } catch(Exception e) {
                    }
                }
            };

            // The first tick comes after 1000 ms, then one every 1000 ms until the task is
            // cancelled.
            timer.schedule(countDownTask, 1000, 1000);

            speedImage.setVisibility(View.VISIBLE);
            selectedIndex = position;
        } else if(item.getStatus() == 2) {
            awardLayout.setVisibility(View.VISIBLE);
            awardText.setText("+" + item.getAward());
            nameText.setText("" + item.getName());
            actionText.setText("点击领取");
            speedImage.setVisibility(View.GONE);

            if(countDownTask != null) {
                countDownTask.cancel();
                countDownTask = null;
            }

            awardLayout.setClickable(true);
            selectedIndex = position;
        }
    }

    /**
     * Calls refreshItem on every position in order. When several items are in status 1 or 2, the
     * last one decides what the panel and selectedIndex show, and each status-1 item replaces the
     * previous countdown.
     */
    public void refreshAllItems() {
        int position = 0;
        for (SportEarnInfo.ItemInfo i : itemList) {
            refreshItem(position);
            position++;
        }
    }

    private void beginSportGame(int count) {

        LogUtils.logWarning("beignSportGame", "beignSportGame count = " + count);
        // Uses the same request pattern as loadSportEarnInfo. On 200 the started item's slot is
        // updated as in addSpeed.
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .beignSportGame(new SportEarnReq(count))
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<SportEarnInfo.ItemInfo>>() {

                    @Override
                    public void onNext(BaseResponse<SportEarnInfo.ItemInfo> response) {
                        LogUtils.logWarning("SportEarn", "beignSportGame onNext:" + new Gson().toJson(response));
                        if (response.getCode() == 200) {
                            selectedIndex = response.getData().getCount() - 1;
                            sportEarnInfo.getList().get(selectedIndex).setType(response.getData().getType());
                            sportEarnInfo.getList().get(selectedIndex).setCount(response.getData().getCount());
                            sportEarnInfo.getList().get(selectedIndex).setAward(response.getData().getAward());
                            sportEarnInfo.getList().get(selectedIndex).setStatus(response.getData().getStatus());
                            sportEarnInfo.getList().get(selectedIndex).setName(response.getData().getName());
                            sportEarnInfo.getList().get(selectedIndex).setEndTime(response.getData().getEndTime());
                            sportEarnInfo.getList().get(selectedIndex).setServerTime(response.getData().getServerTime());
                            setItems(sportEarnInfo.getList());
                            refreshItem(selectedIndex);
                        } else if (response.getCode() == 319) {
                            ToastUtils.show("请完成任务！");
                        } else {
                            LogUtils.logWarning("beignSportGame err ", "" + response.getCode());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("SportEarn", "beignSportGame onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("SportEarn", "beignSportGame onError:" + e.toString());
                    }
                });
    }

    public static void start(Activity activity) {
        // Opens this screen from the given activity.
        activity.startActivity(new Intent(activity, SportEarnActivity.class));
    }

    public void setItems(List<SportEarnInfo.ItemInfo> items) {
        // A null or empty list is ignored, leaving the current items and the adapter unchanged.
        if (items != null && items.size() != 0) {
            itemList.clear();
            itemList.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * index is a position in itemList. The request is built from that item's count, type and
     * award, with the isDouble the popup chose.
     */
    final void receiveAward(int index) {
        LogUtils.logWarning("getAward", "getAward index = " + index + " count = " + itemList.get(index).getCount()
                + "type = " + itemList.get(index).getType() + "award = " + itemList.get(index).getAward());
        NetWorkManager.getInstance().createHttpRequest(Request.class)
                .getAwardNew(new DrawCoinInfo(itemList.get(index).getCount(), itemList.get(index).getType(), itemList.get(index).getAward(), drawCoinInfo.getIsDouble()))
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<BoxInfo>>() {

                    @Override
                    public void onNext(BaseResponse<BoxInfo> response) {
                        LogUtils.logWarning("SportEarnAcitvity", "getAward onNext:" + new Gson().toJson(response));
                        if (response.getCode() == 200) {
                            // index still names the same slot in sportEarnInfo's list, whose items
                            // setItems copies into itemList.
                            sportEarnInfo.getList().get(index).setStatus(3);
                            setItems(sportEarnInfo.getList());

                            int result = 0;
                            // With isDouble 1 the toast and gold use five times num, so an award
                            // of 20 gives 100. Otherwise the amount is 20.
                            if (drawCoinInfo.getIsDouble() == 1) {
                                result = drawCoinInfo.getNum() * 5;
                            } else {
                                result = drawCoinInfo.getNum();
                            }
                            ToastUtils.show("恭喜获得" + result + "金币");

                            // The amount passed on is the same one the toast just showed.
                            addPlayerGold(result);

                            // Hides the panel after a claim. A later refresh shows it again only
                            // for an item in status 1 or 2.
                            awardLayout.setVisibility(View.GONE);
                            speedImage.setVisibility(View.GONE);
                        } else {
                            LogUtils.logWarning(" getAward err ", "" + response.getCode());
                            ToastUtils.show(response.getMsg());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("SportEarnAcitvity", "getAward onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("SportEarnAcitvity", "getAward onError:" + e.toString());
                    }
                });
    }

    /**
     * Each call builds a new popup and keeps it in the field so onStop can dismiss it. Both
     * callbacks copy the count, award and type of itemList[index] into drawCoinInfo and differ
     * only in isDouble.
     */
    private void showAwardDialog(int index){
        //1.初始化弹窗
        popup = new CallbackRewardPopup(this);
        //2.设置结果回调接口
        popup.setCallback(new VideoCallback() {
            @Override
            public void onVideoStart() {
                drawCoinInfo.setCount(itemList.get(index).getCount());
                drawCoinInfo.setNum(itemList.get(index).getAward());
                drawCoinInfo.setType(itemList.get(index).getType());
                drawCoinInfo.setIsDouble(1);

                // With adstatus 1 the doubled claim goes out without a video. Otherwise it is sent
                // only from onRewarded, so a failed or unfinished video claims nothing.
                if(MainApp.getApplication().getAdstatus() == 1){
                    receiveAward(index);
                } else {
                    // 点翻倍，激励视频广告
                    AdManager.getInstance().showRewardVideo(SportEarnActivity.this, "sport_1", new RewardVideoCallback() {
                        @Override
                        public void onRewarded() {
                            receiveAward(index);
                        }

                        @Override
                        public void onLoaded(){
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                }
            }

            @Override
            public void onVideoEnd() {
                drawCoinInfo.setCount(itemList.get(index).getCount());
                drawCoinInfo.setNum(itemList.get(index).getAward());
                drawCoinInfo.setType(itemList.get(index).getType());
                // isDouble 0 makes receiveAward report the plain award, for example 20 for an
                // award of 20.
                drawCoinInfo.setIsDouble(0);

                // 点普通，直接领取
                receiveAward(index);
            }
        });
        //3.显示弹窗
        popup.showPopup(new DrawCoinInfo(itemList.get(index).getCount(), itemList.get(index).getType(),
                itemList.get(index).getAward()), "YOUR_PLACEMENT_ID");
    }
}
