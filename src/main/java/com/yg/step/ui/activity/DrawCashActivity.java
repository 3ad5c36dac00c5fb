/*
 * Runs the cash withdrawal screen: it fetches the WeChat bind state and the list of withdrawal
 * options, shows the options in a three-column grid, and sends a withdrawal request for the
 * selected one. A tapped grid cell becomes the adapter's checked position. The withdraw button
 * reads that position back and checks it against the list size, the player's cached gold, the bind
 * state and the withdrawing flag before posting the amount with the "wechat" channel. The bind
 * button starts WeChat authorization through UMShareAPI with a WxAuthListener. bindWeChat sends
 * the resulting player info to the server, credits any award and marks the account bound.
 */
package com.yg.step.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yg.step.R;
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
import com.yg.step.model.ui.WithdrawValueAdapter;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;
import com.yg.step.utils.ToastUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class DrawCashActivity extends BaseActivity{
    private Button withdrawButton;
    /**
     * Empty means no new avatar; bindWeChat stores and broadcasts it only when it is not empty.
     */
    String headUrl="";
    private TextView titleText;
    private View backButton;
    private TextView goldText;
    private Button detailButton;
    private TextView bindStatusText;
    private Button bindWechatButton;
    private TextView costText;
    private RecyclerView valueList;
    private WithdrawValueAdapter valueAdapter;

    /**
     * Null until loadWithdrawInfo succeeds; refreshView does nothing while it is null.
     */
    private WithDrawInfo withdrawInfo=null;
    /**
     * This same list is handed to the adapter, so refreshView clears and refills it in place
     * rather than replacing it.
     */
    private List<WithDrawInfo.ItemInfo> withdrawItems=new ArrayList<>();
    /**
     * Set true by refreshView or by a successful bind; the withdraw button refuses to send while
     * it is false.
     */
    private boolean wechatBound=false;
    /**
     * Set true just before a withdrawal is sent; while it is true the button only shows a toast,
     * so repeated taps do not send duplicate requests.
     */
    boolean withdrawing=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initViews();
        loadWithdrawInfo();
    }

    private void initViews() {
        titleText = this.findViewById(R.id.tv_title);
        backButton = this.findViewById(R.id.ibt_back);
        titleText.setText("提现");
        backButton.setOnClickListener(v -> finish());

        goldText = this.findViewById(R.id.tv_gold);
        detailButton=this.findViewById(R.id.btn_withdraw_detail);
        detailButton.setOnClickListener(v -> {
            DrawCashDetailActivity.start(this);
        });
        bindStatusText = this.findViewById(R.id.tv_bind_status);
        bindWechatButton=this.findViewById(R.id.btn_bind);
        bindWechatButton.setOnClickListener(v -> {
            // The authorization result goes to a WxAuthListener that is given this activity.
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new WxAuthListener(this));
        });
        costText = this.findViewById(R.id.tv_cost);
        valueList = this.findViewById(R.id.rv_withdraw_list);
        // Options are laid out three per row; nested scrolling is disabled so the grid scrolls
        // along with its parent instead of on its own.
        valueList.setLayoutManager(new GridLayoutManager(this,3));
        valueList.setNestedScrollingEnabled(false);
        valueAdapter = new WithdrawValueAdapter(withdrawItems);
        valueList.setAdapter(valueAdapter);
        valueAdapter.setOnItemClickListener(new ErrorCallback() {
            @Override
            public void onCode(int position) {
                // Marks the cell as checked, redraws every cell so the previous choice is cleared,
                // and shows the selected option's gold cost.
                valueAdapter.setCheckedPosition(position);
                valueAdapter.notifyDataSetChanged();
                costText.setText("所需金币:  " + withdrawItems.get(position).getGold());
            }
        });
        withdrawButton=this.findViewById(R.id.btn_withdraw);
        withdrawButton.setOnClickListener(v -> {

            // Rejects a checked position past the end of the list: with three options, positions 0
            // to 2 pass and 3 returns without feedback.
            if(!(withdrawItems.size()-1>=valueAdapter.getCheckedPosition()))
            {
                return;
            }
            int cost=withdrawItems.get(valueAdapter.getCheckedPosition()).getGold();
            // Compared with the gold cached in PlayerManger, not a fresh server value; an option
            // costing 500 with 499 on hand stops here.
            if(cost>PlayerManger.getInstance().getPlayerInfo().getCurrentGold())
            {
                ToastUtils.show("金币不足");
                return;
            }
            // The request sends the option's cash amount, not its gold cost.
            float price=withdrawItems.get(valueAdapter.getCheckedPosition()).getAmount();

            if(!wechatBound)
            {
                ToastUtils.show("请绑定微信");
                return;
            }

            if(withdrawing)
            {
                ToastUtils.show("正在申请提现中...");
                return;
            }
            // The flag is set before the request, so a second tap during the request or its
            // retries is caught by the check above.
            withdrawing=true;
            WithDrawReq withDrawReq=new WithDrawReq(price,"wechat");

            // The response, on the main thread after any RetryWithDelay retries, is handled by a
            // DrawCashCallback that is given this activity.
            NetWorkManager.getInstance().createHttpRequest(Request.class).requestWithDraw(withDrawReq)
                    .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new DrawCashCallback(this));
        });

        // The balance label shows the cached gold at setup; bindWeChat updates it again after a
        // successful bind.
        int currentGold = PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
        goldText.setText(""+currentGold);
    }
    private void refreshView()
    {
        if(withdrawInfo==null)
        {
            return;
        }
        // Only a bind flag of 1 counts as bound; any other value shows the bind button, and that
        // branch leaves wechatBound as it was.
        if(withdrawInfo.getIsBindWechat()==1)
        {
            bindStatusText.setText("微信已绑定");
            bindWechatButton.setVisibility(View.INVISIBLE);
            wechatBound=true;
        }
        else
        {
            bindStatusText.setText("请绑定微信");
            bindWechatButton.setVisibility(View.VISIBLE);
        }


        // Refilled from the response on every refresh, so options from an earlier load do not
        // linger.
        withdrawItems.clear();
        withdrawItems.addAll(withdrawInfo.getWithdrawList());

        valueAdapter.notifyDataSetChanged();
    }



    private void loadWithdrawInfo() {
        // Results come back on the main thread because refreshView updates views; an error or a
        // non-200 code only logs, leaving the grid empty and wechatBound false.
        NetWorkManager.getInstance().createHttpRequest(Request.class).getWithDrawInfo()
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<WithDrawInfo>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("DrawCash", "getWithDrawInfo onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.logWarning("DrawCash", "getWithDrawInfo onError:" + throwable.toString());

                    }

                    @Override
                    public void onNext(BaseResponse<WithDrawInfo> data) {
                        LogUtils.logWarning("DrawCash", "getWithDrawInfo onNext:" + new Gson().toJson(data));
                        if (data.getCode()==200)
                        {
                            withdrawInfo=data.getData();
                            refreshView();



                        }
                        else {
                            LogUtils.logWarning("getWithDrawInfo err ",""+data.getCode());
                        }
                    }
                });

    }


    public void bindWeChat(PlayerWxInfo playerWxInfo) {
        // playerWxInfo must be non-null, because it is logged before the request is built.
        LogUtils.logWarning("Main", "playerWxInfo " + playerWxInfo.toString());
        NetWorkManager.getInstance().createHttpRequest(Request.class).bindWeChat(playerWxInfo)
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<BindWxResp>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("Main", "bindWeChat onComplete");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.logWarning("Main", "bindWeChat onError:" + throwable.getMessage());

                    }

                    @Override
                    public void onNext(BaseResponse<BindWxResp> data) {
                        LogUtils.logWarning("Main", "bindWeChat onNext:" + new Gson().toJson(data));
                        // A non-200 response shows the server's message and leaves the bind state
                        // unchanged.
                        if (data.getCode() == 200) {

                            LogUtils.logWarning("Main", "bindWeChat onNext:" + new Gson().toJson(data));
                            // A zero award (a repeat bind) still marks WeChat bound.
                            if (data.getData() != null) {

                                // The award is credited before the gold label is read back, so the
                                // label includes it.
                                int reward = data.getData().getAward();
                                addPlayerGold(reward);

                                if(!"".equals(headUrl))
                                {
                                    // The avatar URL is stored on the cached player and posted as
                                    // an OnUpdateHeadUrlMsgEvent carrying that URL.
                                    PlayerManger.getInstance().getPlayerInfo().setHeadimgurl(headUrl);
                                    postEvent(OnUpdateHeadUrlMsgEvent.deal(headUrl));
                                }

                                // Lets the withdraw button proceed without reloading the withdraw
                                // info.
                                wechatBound=true;
                                goldText.setText(""+PlayerManger.getInstance().getPlayerInfo().getCurrentGold());
                                bindStatusText.setText("微信已绑定");
                                bindWechatButton.setVisibility(View.INVISIBLE);

                            }

                        }
                        else {
                            ToastUtils.show(data.getMsg());
                        }

                    }
                });

    }

}
