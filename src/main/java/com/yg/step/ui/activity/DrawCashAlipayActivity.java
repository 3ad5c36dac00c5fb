/*
 * Runs the withdrawal screen, where the player picks a payout channel and an amount from a
 * server-supplied list, binds WeChat or Alipay, and submits a withdrawal. onCreate sets up the
 * views first, then loads WithDrawInfo. A code-200 response is stored in withDrawInfo, and
 * refreshViews rebuilds the bind-state views and the amount grid from it. The submit handler,
 * onAlipayBound and the WeChat flow (fetchWeChatInfo, then bindWeChat) all read or update that
 * shared withDrawInfo and then call refreshViews again. Every server call retries through
 * RetryWithDelay, runs on the io scheduler and delivers on the main thread, so its callbacks may
 * touch views directly.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.callback.ErrorCallback;
import com.yg.step.config.AppConstants;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.event.OnUpdateHeadUrlMsgEvent;
import com.yg.step.model.gold.WithDrawInfo;
import com.yg.step.model.gold.WithDrawReq;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.player.BindWxResp;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.model.player.PlayerWxInfo;
import com.yg.step.model.ui.WithDrawListAdaper;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;
import com.yg.step.utils.ToastUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrawCashAlipayActivity extends BaseActivity{

    /**
     * Filled from the WeChat profile in fetchWeChatInfo. bindWeChat applies it as the avatar only
     * when it is non-empty, so it stays unused until a profile has arrived.
     */
    private String headImageUrl = "";
    /**
     * Stays null until a code-200 response arrives. While it is null, submit only shows a loading
     * toast and refreshViews does nothing.
     */
    private WithDrawInfo withDrawInfo = null;
    /**
     * Set just before a withdrawal request is sent. While it is true, further submit taps only
     * show a toast, so one tap sends at most one request.
     */
    boolean requesting = false;

    private TextView goldText;
    private Button backButton;
    private Button wechatTab, alipayTab, detailButton;
    private WithDrawListAdaper withDrawListAdapter;
    private ImageView lockImage;
    private TextView lockText;
    private Button unlockButton;
    private TextView boundWechatText;
    private ConstraintLayout bindWechatLayout;
    private View bindWechatButton;
    private TextView boundAlipayText;
    private ConstraintLayout bindAlipayLayout;
    private View bindAlipayButton;
    private FrameLayout adContainer;
    private TextView requiredGoldText;
    private Button submitButton;

    private int selectedPayType = 0;           // 0：微信；1：支付宝
    /**
     * The list handed to the adapter. refreshViews clears and refills this same instance and then
     * calls notifyDataSetChanged, rather than building a new list.
     */
    private List<WithDrawInfo.ItemInfo> withDrawItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_cash);
        // initViews must run before loadWithDrawInfo, because the response callback reaches
        // refreshViews, which uses the views found here.
        initViews();
        loadWithDrawInfo();
        showInterstitial("withdraw");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still points at this instance, so a reference
        // set by a newer instance is left in place.
        if (BindAlipayActivity.callerActivity == this) {
            BindAlipayActivity.callerActivity = null;
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.id_back);
        backButton.setOnClickListener(v -> {
            finish();
        });

        wechatTab = findViewById(R.id.id_wechat_tab);
        alipayTab = findViewById(R.id.id_alipay_tab);

        // The WeChat tab starts highlighted, which matches the initial selectedPayType of 0.
        wechatTab.setBackgroundResource(R.drawable.round_bg_77ffffff);
        alipayTab.setBackgroundResource(R.drawable.round_bg_33ffffff);

        wechatTab.setOnClickListener(v -> {
            wechatTab.setBackgroundResource(R.drawable.round_bg_77ffffff);
            alipayTab.setBackgroundResource(R.drawable.round_bg_33ffffff);
            selectedPayType = 0;
        });

        alipayTab.setOnClickListener(v -> {
            wechatTab.setBackgroundResource(R.drawable.round_bg_33ffffff);
            alipayTab.setBackgroundResource(R.drawable.round_bg_77ffffff);
            selectedPayType = 1;
        });

        goldText = findViewById(R.id.id_gold);
        detailButton = findViewById(R.id.id_detail);
        detailButton.setOnClickListener(v -> {
            LogUtils.logWarning("111111", "222222222");
            DrawCashDetailActivity.start(this);
        });

        RecyclerView withDrawRecycleView = findViewById(R.id.id_with_draw_list);
        // Shows the withdrawal amounts in two columns.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        withDrawRecycleView.setLayoutManager(layoutManager);
        withDrawRecycleView.setNestedScrollingEnabled(false);
        withDrawListAdapter = new WithDrawListAdaper(withDrawItems, R.layout.widthdraw_list_item);
        withDrawRecycleView.setAdapter(withDrawListAdapter);

        lockImage = findViewById(R.id.id_lock);
        lockText = findViewById(R.id.id_tip);
        unlockButton = findViewById(R.id.id_unlock);
        // Routes the host MainActivity to the liveness page, then closes. If start() never set
        // mainActivity, or that MainActivity has been destroyed, only finish runs.
        unlockButton.setOnClickListener(v -> {
            if(mainActivity != null){
                mainActivity.handleRoute("interior", "liveness");
            }
            finish();
        });
        // The lock views start hidden. They become visible only when item 0 is tapped while
        // getIsLock() is 1.
        lockImage.setVisibility(View.GONE);
        lockText.setVisibility(View.GONE);
        unlockButton.setVisibility(View.GONE);

        boundWechatText = findViewById(R.id.id_bound_wechat);
        bindWechatLayout = findViewById(R.id.id_bind_wechat);
        bindWechatButton = findViewById(R.id.id_bind_wechat_button);
        bindWechatButton.setOnClickListener(v -> {
            fetchWeChatInfo();
        });

        boundAlipayText = findViewById(R.id.id_bound_alipay);
        bindAlipayLayout = findViewById(R.id.id_bind_alipay);
        bindAlipayButton = findViewById(R.id.id_bind_alipay_button);
        bindAlipayButton.setOnClickListener(v -> {
            BindAlipayActivity.launch(this);
        });


        adContainer = findViewById(R.id.id_ad_container);
        // Loads a banner into adContainer under the "withdraw" placement, with the height taken
        // from the ad_feed_height dimension.
        AdManager.getInstance().showBannerAd(this, "withdraw", adContainer, getResources().getDimensionPixelOffset(R.dimen.ad_feed_height));
        requiredGoldText = findViewById(R.id.id_required_gold);

        submitButton = findViewById(R.id.id_submit);
        submitButton.setOnClickListener(v -> {
            if(withDrawInfo == null){
                ToastUtils.show("数据加载中，请稍后再试");
                return;
            }
            // Only the first amount (position 0) is blocked while locked. For example, with isLock
            // 1 and position 2 checked, the request still goes out.
            if(withDrawInfo.getIsLock() == 1 && withDrawListAdapter.getCheckedPosition() == 0){
                ToastUtils.show("请先解锁提现");
                return;
            }

            if (requesting){
                ToastUtils.show("正在申请提现中...");
                return;
            }
            requesting = true;
            // Takes the amount from withDrawInfo's own list at the checked position. That lines up
            // with the grid because refreshViews copies this same list into withDrawItems in
            // order.
            float amount = (withDrawInfo.getWithdrawList().get(withDrawListAdapter.getCheckedPosition())).getAmount();
            LogUtils.logWarning("sssssss","mount == " + amount);
            // Maps selectedPayType to the server's channel name: 0 becomes "wechat", and any other
            // value becomes "alipay".
            String type = (selectedPayType == 0) ? "wechat" : "alipay";
            // Retries through RetryWithDelay with retryLimit and retryDelayMillis. The result goes to
            // DrawCashAlipayCallback.
            NetWorkManager.getInstance().createHttpRequest(Request.class).requestWithDraw(new WithDrawReq(amount,type))
                    .retryWhen(new RetryWithDelay(AppConstants.retryLimit,AppConstants.retryDelayMillis))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DrawCashAlipayCallback(this));
        });

        // Any exception while reading the player's gold, such as missing player info, shows 0
        // instead.
        try {
            goldText.setText("" + PlayerManger.getInstance().getPlayerInfo().getCurrentGold());
        } catch (Exception e) {
            goldText.setText("0");
        }
    }

    private void refreshViews() {
        if (withDrawInfo == null) return;

        // An isBindAlipay value of 1 shows the bound label and hides the bind controls. Any other
        // value does the reverse. The WeChat block below follows the same rule.
        if (withDrawInfo.getIsBindAlipay() == 1) {
            boundAlipayText.setVisibility(View.VISIBLE);
            bindAlipayLayout.setVisibility(View.GONE);
        } else {
            boundAlipayText.setVisibility(View.GONE);
            bindAlipayLayout.setVisibility(View.VISIBLE);
        }

        if (withDrawInfo.getIsBindWechat() == 1) {
            boundWechatText.setVisibility(View.VISIBLE);
            bindWechatLayout.setVisibility(View.GONE);
        } else {
            boundWechatText.setVisibility(View.GONE);
            bindWechatLayout.setVisibility(View.VISIBLE);
        }

        // The items are rebuilt from scratch on every refresh, so a later refresh replaces the
        // earlier list completely.
        withDrawItems.clear();
        withDrawItems.addAll(withDrawInfo.getWithdrawList());
        LogUtils.logWarning("drawwithdraw", withDrawItems.toString());
        // Only a non-empty list resets the selection, updates the gold label and installs the
        // click handler. With an empty list, the label keeps its previous text.
        if (withDrawItems.size() > 0){
            // Every refresh, including the one after a bind, moves the selection back to the first
            // item.
            withDrawListAdapter.setCheckedPosition(0);
            withDrawListAdapter.notifyDataSetChanged();
            requiredGoldText.setText("所需金币: " + withDrawInfo.getWithdrawList().get(0).getGold());
            withDrawListAdapter.setIsLock((withDrawInfo != null) ? withDrawInfo.getIsLock() : 0);
            // ErrorCallback is reused here as the item-click listener, and onCode receives the
            // tapped position.
            withDrawListAdapter.setOnItemClickListener(new ErrorCallback() {
                @Override
                public void onCode(int position) {
                    withDrawListAdapter.setCheckedPosition(position);
                    withDrawListAdapter.notifyDataSetChanged();
                    requiredGoldText.setText("所需金币: " + withDrawInfo.getWithdrawList().get(position).getGold());
                    // Any position other than 0 hides the lock views. Position 0 shows them only
                    // while locked; when it is unlocked, they keep whatever state they had.
                    if (position != 0){
                        lockImage.setVisibility(View.GONE);
                        lockText.setVisibility(View.GONE);
                        unlockButton.setVisibility(View.GONE);
                    } else {
                        if(withDrawInfo != null && withDrawInfo.getIsLock() == 1){
                            lockImage.setVisibility(View.VISIBLE);
                            lockText.setVisibility(View.VISIBLE);
                            unlockButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the WeChat profile and passes it to bindWeChat on success. Error and cancel only
     * log.
     */
    private void fetchWeChatInfo() {
        // Asks the Umeng social SDK for the WeChat user profile. The listener below receives the
        // fields as a string map.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("Main", "onStart: ");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.e("Main", "onComplete: ");

                // only the keys are logged, the values include access tokens
                for (String key : map.keySet()) {
                    Log.e("Main", "onComplete: " + key);
                }
                PlayerWxInfo playerWxInfo = new PlayerWxInfo();
                playerWxInfo.setCity(map.get("city"));
                playerWxInfo.setCountry(map.get("country"));
                playerWxInfo.setUnionid(map.get("unionid"));
                // The gender field is mapped by its last character: 男 gives 1, 女 gives 0, and
                // anything else leaves -1.
                int sex = -1;
                if(map.get("gender").endsWith("男")){
                    sex = 1;
                } else if (map.get("gender").endsWith("女")) {
                    sex = 0;
                }
                playerWxInfo.setSex(sex);
                playerWxInfo.setOpenid(map.get("openid"));
                playerWxInfo.setLanguage(map.get("language"));
                playerWxInfo.setHeadimgurl(map.get("profile_image_url"));
                playerWxInfo.setProvince(map.get("province"));
                playerWxInfo.setNickname(map.get("screen_name"));
                LogUtils.logWarning("test====== ",playerWxInfo.toString());
                // Kept here so bindWeChat can apply the avatar only after the server accepts the
                // bind.
                headImageUrl = map.get("profile_image_url");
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

    private void loadWithDrawInfo() {
        // Fetches the withdrawal options. Non-200 codes and errors only log, which leaves
        // withDrawInfo null so that submit keeps showing the loading toast.
        NetWorkManager.getInstance().createHttpRequest(Request.class).getWithDrawInfo()
                           .retryWhen(new RetryWithDelay(AppConstants.retryLimit,AppConstants.retryDelayMillis))
                           .subscribeOn(rx.schedulers.Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<WithDrawInfo>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("DrawCash","getWithDrawInfo onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("DrawCash","getWithDrawInfo onError:" + e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<WithDrawInfo> response) {
                        LogUtils.logWarning("DrawCash","getWithDrawInfo onNext:" + new Gson().toJson(response));
                        if (response.getCode() == 200){
                            withDrawInfo = response.getData();
                            refreshViews();
                        }else {
                            LogUtils.logWarning("getWithDrawInfo err ","" + response.getCode());
                        }
                    }
                });
    }

    /**
     * It marks Alipay as bound locally without reloading from the server. Before withDrawInfo has
     * loaded there is nothing to mark.
     */
    public void onAlipayBound() {
        if (withDrawInfo != null) {
            withDrawInfo.setIsBindAlipay(1);
        }
        refreshViews();
    }

    /**
     * The caller must be a MainActivity. The cast runs after startActivity, so any other Activity
     * throws ClassCastException once the screen has already been launched.
     */
    public static void start(Activity mainActivity) {
        Intent intent = new Intent(mainActivity, DrawCashAlipayActivity.class);
        mainActivity.startActivity(intent);
        DrawCashAlipayActivity.mainActivity = (MainActivity) mainActivity;
    }

    /**
     * Static, so it holds the last MainActivity passed to start() until that MainActivity is
     * destroyed.
     */
    public static MainActivity mainActivity;


    /**
     * Sends the WeChat profile to the server. On code 200 with data, it adds the award's gold,
     * updates the avatar, marks WeChat bound and refreshes. Other codes show the server message.
     */
    public void bindWeChat(PlayerWxInfo playerWxInfo){
        LogUtils.logWarning("Main","playerWxInfo " + playerWxInfo.toString());
        // Goes through the same retry and scheduler chain as the other requests, so onNext runs on
        // the main thread and can update views.
        NetWorkManager.getInstance().createHttpRequest(Request.class).bindWeChat(playerWxInfo)
                           .retryWhen(new RetryWithDelay(AppConstants.retryLimit,AppConstants.retryDelayMillis))
                           .subscribeOn(rx.schedulers.Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<BindWxResp>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("Main","bindWeChat onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("Main","bindWeChat onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<BindWxResp> bindWxRespBaseResponse) {
                        LogUtils.logWarning("Main","bindWeChat onNext:" + new Gson().toJson(bindWxRespBaseResponse));
                        if (bindWxRespBaseResponse.getCode() == 200){
                            LogUtils.logWarning("Main","bindWeChat onNext:" + new Gson().toJson(bindWxRespBaseResponse));
                            // Missing data returns even on code 200. Gold text and bind state are
                            // then not updated; a zero award (a repeat bind) still marks WeChat bound.
                            if (bindWxRespBaseResponse.getData()==null){
                                return;
                            }
                            // The award is added through addPlayerGold before the gold text is
                            // re-read below, so the displayed balance includes it.
                            int reward = bindWxRespBaseResponse.getData().getAward();
                            addPlayerGold(reward);
                            // The avatar is updated and the event posted only when a profile URL
                            // was captured in fetchWeChatInfo.
                            if (!"".equals(headImageUrl)){
                                PlayerManger.getInstance().getPlayerInfo().setHeadimgurl(headImageUrl);
                                postEvent(OnUpdateHeadUrlMsgEvent.deal(headImageUrl));
                            }
                            if (withDrawInfo != null) {
                                withDrawInfo.setIsBindWechat(1);      //更新提现界面UI显示
                            }
                            try {
                                goldText.setText("" + PlayerManger.getInstance().getPlayerInfo().getCurrentGold());
                            } catch (Exception e) {
                                goldText.setText("0");
                            }
                            // Redraws the screen with WeChat now shown as bound. This also resets
                            // the grid selection to the first item.
                            refreshViews();
                        }else {
                            ToastUtils.show(bindWxRespBaseResponse.getMsg());
                        }
                    }
                });
    }
}
