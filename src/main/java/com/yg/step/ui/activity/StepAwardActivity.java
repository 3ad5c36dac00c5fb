/*
 * Shows eight step-milestone reward slots and lets the user claim the ones the server marks as
 * ready. onCreate binds the views, fetches the reward list and shows an interstitial; the list
 * reply is stored in rewardInfo and painted by refreshRewards. A tap on a slot goes through
 * onItemClick, which records rewardIndex and calls requestAward. A 200 reply marks that item
 * received, repaints, shows a coin popup and calls addPlayerGold. Both requests retry with
 * RetryWithDelay, run on the io scheduler and deliver on the main thread, so their observers may
 * touch views.
 */
package com.yg.step.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.config.AppConstants;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.home.BoxInfo;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.task.StepRewardInfo;
import com.yg.step.ui.pop.CoinRewardPopup;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class StepAwardActivity extends BaseActivity {
    private View backButton;
    private TextView titleText;

    /**
     * Null until the first 200 reply to getStepRewardInfo, then replaced wholesale by it.
     * onItemClick and refreshRewards check for null, and requestAward is reached only through
     * onItemClick.
     */
    private StepRewardInfo rewardInfo;

    /**
     * Stays -1 until a slot is tapped. requestAward keeps the value it was called with for its
     * reply, so a later tap does not change which item that reply marks.
     */
    private int rewardIndex = -1;
    private DrawCoinInfo rewardCoin = new DrawCoinInfo();

    private ImageView rewardIcon0;
    private ImageView rewardIcon1;
    private ImageView rewardIcon2;
    private ImageView rewardIcon3;
    private ImageView rewardIcon4;
    private ImageView rewardIcon5;
    private ImageView rewardIcon6;
    private ImageView rewardIcon7;

    /**
     * Slot i of the layout sits at index i, the same index as item i of the reward list, so
     * refreshRewards can paint item i into rewardIcons.get(i).
     */
    private List<ImageView> rewardIcons = new ArrayList<>();

    private TextView rewardCountText0;
    private TextView rewardCountText1;
    private TextView rewardCountText2;
    private TextView rewardCountText3;
    private TextView rewardCountText4;
    private TextView rewardCountText5;
    private TextView rewardCountText6;
    private TextView rewardCountText7;

    /**
     * Indexed the same way as rewardIcons: label i shows the step count of item i.
     */
    private List<TextView> rewardCountTexts = new ArrayList<>();
    private FrameLayout adContainer;

    private void initViews() {
        titleText = findViewById(R.id.txtTitle);
        backButton = findViewById(R.id.viewBack);

        titleText.setText("步数累计");
        backButton.setOnClickListener((v)->{
            finish();
        });

        rewardIcon0 = findViewById(R.id.imgPrize0);
        rewardIcon1 = findViewById(R.id.imgPrize1);
        rewardIcon2 = findViewById(R.id.imgPrize2);
        rewardIcon3 = findViewById(R.id.imgPrize3);
        rewardIcon4 = findViewById(R.id.imgPrize4);
        rewardIcon5 = findViewById(R.id.imgPrize5);
        rewardIcon6 = findViewById(R.id.imgPrize6);
        rewardIcon7 = findViewById(R.id.imgPrize7);

        // Each icon passes its own fixed position, 0 to 7. setOnClickListener also makes the icon
        // clickable, so taps are possible before any list has loaded.
        rewardIcon0.setOnClickListener((v)->{
            onItemClick(0);
        });
        rewardIcon1.setOnClickListener((v)->{
            onItemClick(1);
        });
        rewardIcon2.setOnClickListener((v)->{
            onItemClick(2);
        });
        rewardIcon3.setOnClickListener((v)->{
            onItemClick(3);
        });
        rewardIcon4.setOnClickListener((v)->{
            onItemClick(4);
        });
        rewardIcon5.setOnClickListener((v)->{
            onItemClick(5);
        });
        rewardIcon6.setOnClickListener((v)->{
            onItemClick(6);
        });
        rewardIcon7.setOnClickListener((v)->{
            onItemClick(7);
        });

        // The adds follow imgPrize0 to imgPrize7 in order; swapping two would paint one item's
        // state onto another slot.
        rewardIcons.add(rewardIcon0);
        rewardIcons.add(rewardIcon1);
        rewardIcons.add(rewardIcon2);
        rewardIcons.add(rewardIcon3);
        rewardIcons.add(rewardIcon4);
        rewardIcons.add(rewardIcon5);
        rewardIcons.add(rewardIcon6);
        rewardIcons.add(rewardIcon7);

        rewardCountText0 = findViewById(R.id.txtLabel0);
        rewardCountText1 = findViewById(R.id.txtLabel1);
        rewardCountText2 = findViewById(R.id.txtLabel2);
        rewardCountText3 = findViewById(R.id.txtLabel3);
        rewardCountText4 = findViewById(R.id.txtLabel4);
        rewardCountText5 = findViewById(R.id.txtLabel5);
        rewardCountText6 = findViewById(R.id.txtLabel6);
        rewardCountText7 = findViewById(R.id.txtLabel7);

        rewardCountTexts.add(rewardCountText0);
        rewardCountTexts.add(rewardCountText1);
        rewardCountTexts.add(rewardCountText2);
        rewardCountTexts.add(rewardCountText3);
        rewardCountTexts.add(rewardCountText4);
        rewardCountTexts.add(rewardCountText5);
        rewardCountTexts.add(rewardCountText6);
        rewardCountTexts.add(rewardCountText7);

        adContainer = findViewById(R.id.feed_ad_layout);
        // The banner uses the placement key "walk_count", the same key onCreate passes to
        // showInterstitial, with an offset taken from R.dimen.dimen_10 in whole pixels.
        AdManager.getInstance().showBannerAd(this, "walk_count", adContainer, getResources().getDimensionPixelOffset(R.dimen.dimen_10));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_award);
        // Views are bound before the fetch starts. The reply arrives later on the main thread and
        // is painted into the lists that initViews filled.
        initViews();
        loadRewardInfo();
        showInterstitial("walk_count");
    }

    private void requestAward() {
        final int index = rewardIndex;
        // The request body copies count, type and num from the tapped item, so it describes
        // exactly the slot the user pressed.
        NetWorkManager.getInstance().createHttpRequest(Request.class).getAward(
                new DrawCoinInfo(rewardInfo.getList().get(rewardIndex).getCount(),
                        rewardInfo.getList().get(rewardIndex).getType(),
                        rewardInfo.getList().get(rewardIndex).getNum())
        ).retryWhen(
                new RetryWithDelay(
                        AppConstants.retryLimit,
                        AppConstants.retryDelayMillis
                )
        ).subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<BoxInfo>>() {

                    @Override
                    public void onCompleted() {
                        LogUtils.logDebug("StepReward", "getAward onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error, including one after the retries are spent, is only logged; the
                        // item's status and the slot's icon stay unchanged.
                        LogUtils.logDebug("StepReward", "getAward onError:" + e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<BoxInfo> baseResponse) {
                        LogUtils.logDebug("StepReward", "getAward onNext:" + new Gson().toJson(baseResponse));
                        if (baseResponse.getCode() == 200) {
                            // Status 1 makes refreshRewards draw the received icon and make the
                            // slot unclickable. For example, a tap on slot 2 whose item has status
                            // 2 sends that item. A 200 reply then sets its status to 1, and the
                            // repaint swaps icon 2 to img_retro_task_prize_got with clicks off.
                            rewardInfo.getList().get(index).setReceiveStatus(1);
                            refreshRewards(rewardInfo);

                            // The popup shows the same count, type and num that were sent, read
                            // again from the item at the captured index.
                            new CoinRewardPopup(StepAwardActivity.this)
                                    .showPopup(
                                            new DrawCoinInfo(
                                                    rewardInfo.getList().get(index).getCount(),
                                                    rewardInfo.getList().get(index).getType(),
                                                    rewardInfo.getList().get(index).getNum()
                                            ),
                                            "YOUR_AD_PLACEMENT_ID"
                                    );
                            // Passes the claimed item's num on to addPlayerGold after the popup is
                            // created.
                            addPlayerGold(rewardInfo.getList().get(index).getNum());
                        } else {
                            // A non-200 code is only logged, so the slot keeps its current icon
                            // and clickable state.
                            LogUtils.logDebug(" getAward err ", "" + baseResponse.getCode());
                        }
                    }
                });
    }

    private void loadRewardInfo() {
        // Fetches the whole reward list with the same retry and thread setup as requestAward.
        NetWorkManager.getInstance().createHttpRequest(Request.class).getStepRewardInfo().retryWhen(
                new RetryWithDelay(
                        AppConstants.retryLimit,
                        AppConstants.retryDelayMillis
                )
        ).subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<StepRewardInfo>>() {

                    @Override
                    public void onCompleted() {
                        LogUtils.logDebug("StepAward", "getStepRewardInfo onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("StepAward", "getStepRewardInfo onError:" + e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<StepRewardInfo> baseResponse) {
                        LogUtils.logDebug("StepAward", "getStepRewardInfo onNext:" + new Gson().toJson(baseResponse));
                        if (baseResponse.getCode() == 200) {
                            // The stored list replaces any earlier one, so every status shown
                            // comes from this reply.
                            rewardInfo = baseResponse.getData();
                            refreshRewards(rewardInfo);
                        } else {
                            LogUtils.logDebug("getStepRewardInfo err ", "" + baseResponse.getCode());
                        }
                    }
                });
    }

    /**
     * Starts the screen with no extras; everything it shows is fetched in onCreate.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, StepAwardActivity.class);
        activity.startActivity(intent);
    }


    private void onItemClick(int position) {
        LogUtils.logDebug("Task", "onClickEvent " + position);
        // Guards against taps made before the list loads, or on a slot past the end of the list.
        if(rewardInfo == null || position >= rewardInfo.getList().size()){
            return;
        }
        // The field is set before the call because requestAward reads the position from
        // rewardIndex, not from a parameter.
        rewardIndex = position;
        requestAward();
    }

    /**
     * Paints each item of the list into the slot with the same index. Returns without touching any
     * view when the info is null or the list is empty.
     */
    private void refreshRewards(StepRewardInfo stepRewardInfo) {
        if (stepRewardInfo == null || stepRewardInfo.getList().size() <= 0) {
            return;
        }

        for (int i = 0; i < stepRewardInfo.getList().size(); i++) {
            StepRewardInfo.ItemInfo item = stepRewardInfo.getList().get(i);
            // Status 0 shows a not-yet-reached prize and status 1 a received one, both
            // unclickable. Status 2 shows a claimable prize and enables clicks. Any other status
            // leaves that icon as it was.
            if (item.getReceiveStatus() == 0) {
                rewardIcons.get(i).setImageResource(R.drawable.img_retro_task_prize_not_arrived);
                rewardIcons.get(i).setClickable(false);
            } else if (item.getReceiveStatus() == 1) {
                rewardIcons.get(i).setImageResource(R.drawable.img_retro_task_prize_got);
                rewardIcons.get(i).setClickable(false);
            } else if (item.getReceiveStatus() == 2) {
                rewardIcons.get(i).setImageResource(R.drawable.img_retro_task_prize);
                rewardIcons.get(i).setClickable(true);
            }
            // The label is written for every item, whatever its status; a count of 3000 shows as
            // 3000步.
            rewardCountTexts.get(i).setText(item.getCount() + "步");
        }
    }
}
