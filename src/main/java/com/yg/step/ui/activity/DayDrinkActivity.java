/*
 * Shows an eight-box daily water check-in screen and turns a box tap into a coin award. On create
 * it loads the check-in state from the server, and refreshBoxes paints each box from its receive
 * status. Tapping a box opens a CallbackRewardPopup. Its two callbacks fill the shared pendingCoin
 * with that day's count, type, coin amount and a double flag, and both end in requestAward. The
 * doubled path first waits for a reward video unless the app's ad status is 1. A successful award
 * marks the day as received, repaints the boxes and credits the gold.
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
import com.yg.step.MainApp;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.ad.RewardVideoCallback;
import com.yg.step.callback.VideoCallback;
import com.yg.step.config.AppConstants;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.home.BoxInfo;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.task.DrinkWaterInfo;
import com.yg.step.ui.pop.CallbackRewardPopup;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;
import com.yg.step.utils.ToastUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class DayDrinkActivity extends BaseActivity {


    private FrameLayout adContainer;
    private TextView titleText;
    private View backButton;
    /**
     * Null until loadDrinkInfo succeeds; onDayClick ignores taps while it is null or its list is
     * empty, and requestAward writes the new receive status back into it.
     */
    private DrinkWaterInfo drinkInfo;
    private ImageView dayBox0;
    private ImageView dayBox1;
    private ImageView dayBox2;
    private ImageView dayBox3;
    private ImageView dayBox4;
    private ImageView dayBox5;
    private ImageView dayBox6;
    private ImageView dayBox7;
    /**
     * Boxes in display order, so index i here matches item i of drinkInfo's list in refreshBoxes
     * and position i in onDayClick.
     */
    private List<ImageView> dayBoxes=new ArrayList<>();

    /**
     * -1 means no box has been tapped yet; onDayClick sets it before showing the popup, and the
     * popup callbacks read it to pick the day's item.
     */
    private int clickedIndex=-1;
    /**
     * Kept so onStop can dismiss a popup that is still on screen; each tap replaces it with a new
     * instance.
     */
    private CallbackRewardPopup rewardPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_drink);
        initViews();
        // The request runs on an IO thread, so the boxes keep their layout images until the
        // response arrives.
        loadDrinkInfo();
        showInterstitial("drink");
    }



    private void initViews() {
        adContainer=this.findViewById(R.id.feed_ad_container);
        // The banner fills the feed_ad_container frame and is sized to the ad_width dimension in
        // pixels; it uses the same "drink" key as the interstitial and the reward video.
        AdManager.getInstance().showBannerAd(this,"drink", adContainer,getResources().getDimensionPixelOffset(R.dimen.ad_width));

        titleText = this.findViewById(R.id.tv_title);
        backButton = this.findViewById(R.id.ibt_back);
        titleText.setText("喝水打卡");
        backButton.setOnClickListener(v -> finish());

        dayBox0= this.findViewById(R.id.mday0);
        dayBox1= this.findViewById(R.id.mday1);
        dayBox2= this.findViewById(R.id.mday2);
        dayBox3= this.findViewById(R.id.mday3);
        dayBox4= this.findViewById(R.id.mday4);
        dayBox5= this.findViewById(R.id.mday5);
        dayBox6= this.findViewById(R.id.mday6);
        dayBox7= this.findViewById(R.id.mday7);

        // Each listener passes a fixed position from 0 to 7 that matches the box's index in
        // dayBoxes.
        dayBox0.setOnClickListener(v -> onDayClick(0));
        dayBox1.setOnClickListener(v -> onDayClick(1));
        dayBox2.setOnClickListener(v -> onDayClick(2));
        dayBox3.setOnClickListener(v -> onDayClick(3));
        dayBox4.setOnClickListener(v -> onDayClick(4));
        dayBox5.setOnClickListener(v -> onDayClick(5));
        dayBox6.setOnClickListener(v -> onDayClick(6));
        dayBox7.setOnClickListener(v -> onDayClick(7));
        // Boxes are added in the same order as their positions, so dayBoxes.get(n) is the view
        // whose click passes n.
        dayBoxes.add(dayBox0);
        dayBoxes.add(dayBox1);
        dayBoxes.add(dayBox2);
        dayBoxes.add(dayBox3);
        dayBoxes.add(dayBox4);
        dayBoxes.add(dayBox5);
        dayBoxes.add(dayBox6);
        dayBoxes.add(dayBox7);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here keeps the popup from staying open after the screen is no longer visible.
        if (rewardPopup != null && rewardPopup.isPopupShowing()) {
            rewardPopup.dismiss();
        }
    }

    private void requestAward() {
        // The tapped position is copied now, so the response marks this day even if another box is
        // tapped while the request is in flight.
        final int index = clickedIndex;
        // The request carries pendingCoin's count, type, amount and double flag, which a popup
        // callback set just before calling here; failures are re-subscribed by RetryWithDelay with
        // the app's retry limit and delay, and the results are observed on the main thread so
        // onNext can touch the box views.
        NetWorkManager.getInstance().createHttpRequest(Request.class).getAwardNew(new DrawCoinInfo(pendingCoin.getCount()
                ,pendingCoin.getType(),pendingCoin.getNum(),pendingCoin.getIsDouble()))
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<BoxInfo>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("DayDrink", "getAward onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only logged: the box keeps its current image and clickability, and no
                        // gold is credited.
                        LogUtils.logWarning("DayDrink", "getAward onError:" + throwable.toString());

                    }

                    @Override
                    public void onNext(BaseResponse<BoxInfo> data) {
                        LogUtils.logWarning("DayDrink", "getAward onNext:" + new Gson().toJson(data));
                        // Any code other than 200 is only logged; the day is not marked and no
                        // gold is added.
                        if (data.getCode()==200)
                        {
                            // Status 2 is the received state, which refreshBoxes draws with the
                            // success image and makes unclickable.
                            drinkInfo.getList().get(index).setReceiveStatus(2);
                            refreshBoxes(drinkInfo);

                            // the doubled reward pays five times the base amount
                            int plusGold=0;
                            // For example, a day worth 20 coins yields 100 when doubled and 20
                            // otherwise; the same figure is shown in the toast and credited.
                            if(pendingCoin.getIsDouble()==1)
                            {
                                plusGold=pendingCoin.getNum()*5;
                            }
                            else
                            {
                                plusGold=pendingCoin.getNum();
                            }
                            ToastUtils.show("恭喜获得"+plusGold+"金币");
                            addPlayerGold(plusGold);

                        }
                        else {
                            LogUtils.logWarning(" getAward err ",""+data.getCode());
                        }
                    }
                });

    }

    /**
     * Shared by both popup callbacks and requestAward; each callback overwrites all four fields
     * before requesting, so values from a previous tap are not reused.
     */
    private DrawCoinInfo pendingCoin=new DrawCoinInfo();
    private void loadDrinkInfo(){
        // Results are observed on the main thread because onNext repaints the boxes; an error only
        // logs, leaving every box as laid out.
        NetWorkManager.getInstance().createHttpRequest(Request.class).getDrinkWaterInfo()
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<DrinkWaterInfo>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("DayDrink", "getDrinkWaterInfo onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.logWarning("DayDrink", "getDrinkWaterInfo onError:" + throwable.toString());

                    }

                    @Override
                    public void onNext(BaseResponse<DrinkWaterInfo> data) {
                        LogUtils.logWarning("DayDrink", "getDrinkWaterInfo onNext:" + new Gson().toJson(data));
                        if (data.getCode()==200)
                        {
                            // Replaces any earlier state wholesale; later taps and award updates
                            // index into this response's list.
                            drinkInfo=data.getData();

                            refreshBoxes(drinkInfo);

                        }
                        else {
                            LogUtils.logWarning("getDrinkWaterInfo err ",""+data.getCode());
                        }
                    }

                });

    }



    /**
     * Opens this screen from the given activity without extras; everything shown is fetched in
     * onCreate.
     */
    public static void start(Activity activity) {
        Intent starter = new Intent(activity, DayDrinkActivity.class);
        activity.startActivity(starter);
    }


    private void onDayClick(int position){

        LogUtils.logWarning("Task","onClickEvent "+position);
        // Taps before the first successful load, or with an empty list, are ignored without
        // feedback.
        if(drinkInfo!=null&&drinkInfo.getList().size()>0)
        {

            clickedIndex=position;
            // A fresh popup is built on every tap; its callbacks read clickedIndex when they fire
            // rather than when they are created.
            rewardPopup=new CallbackRewardPopup(this);
            rewardPopup.setCallback(new VideoCallback() {
                // doubled reward, granted after a reward video unless ads are off
                @Override
                public void onVideoStart() {
                    pendingCoin.setCount(drinkInfo.getList().get(clickedIndex).getCount());
                    pendingCoin.setNum(drinkInfo.getList().get(clickedIndex).getNum());
                    pendingCoin.setType(drinkInfo.getList().get(clickedIndex).getType());
                    pendingCoin.setIsDouble(1);

                    // With ad status 1 the doubled award is requested at once; otherwise it waits
                    // for onRewarded, and onFailed requests nothing, so no coins are granted if
                    // the video fails.
                    if (MainApp.getApplication().getAdstatus() == 1) {
                        requestAward();
                    } else {
                        AdManager.getInstance().showRewardVideo(DayDrinkActivity.this,"drink", new RewardVideoCallback() {
                            @Override
                            public void onRewarded() {
                                requestAward();
                            }

                            @Override
                            public void onFailed() {

                            }

                            @Override
                            public void onLoaded() {

                            }
                        });
                    }
                }

                // plain reward
                @Override
                public void onVideoEnd() {
                    pendingCoin.setCount(drinkInfo.getList().get(clickedIndex).getCount());
                    pendingCoin.setNum(drinkInfo.getList().get(clickedIndex).getNum());
                    pendingCoin.setType(drinkInfo.getList().get(clickedIndex).getType());
                    pendingCoin.setIsDouble(0);
                    requestAward();
                }
            });

            // The popup shows the count, type and amount of the same item that the callbacks later
            // copy into pendingCoin.
            rewardPopup.showPopup(new DrawCoinInfo(drinkInfo.getList().get(clickedIndex).getCount()
            , drinkInfo.getList().get(clickedIndex).getType(),drinkInfo.getList().get(clickedIndex).getNum())
            ,"YOUR_PLACEMENT_ID");
        }


    }

    private void refreshBoxes(DrinkWaterInfo info)
    {
        // A null or empty info leaves every box as it is.
        if(info!=null&&info.getList().size()>0)
        {
            // Item i drives box i, so the list is used with at most the eight boxes in dayBoxes.
            for (int i=0;i<info.getList().size();i++)
            {
                DrinkWaterInfo.ItemInfo item=info.getList().get(i);

                // Status 0 is locked and status 2 is already received, both unclickable; 1 is
                // claimable and 3 shows the egg image, both clickable; any other value leaves the
                // box unchanged.
                if(item.getReceiveStatus()==0)
                {
                    dayBoxes.get(i).setImageResource(R.mipmap.drink_unclickable);
                    dayBoxes.get(i).setClickable(false);
                }
                else if(item.getReceiveStatus()==1)
                {
                    dayBoxes.get(i).setImageResource(R.mipmap.drink_clickable);
                    dayBoxes.get(i).setClickable(true);
                }
                else if(item.getReceiveStatus()==2)
                {
                    dayBoxes.get(i).setImageResource(R.mipmap.drink_sucess);
                    dayBoxes.get(i).setClickable(false);
                }
                else if(item.getReceiveStatus()==3)
                {
                    dayBoxes.get(i).setImageResource(R.mipmap.drink_eggs);
                    dayBoxes.get(i).setClickable(true);
                }

            }
        }
    }

}
