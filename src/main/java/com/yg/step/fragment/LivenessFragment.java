/*
 * Shows a list of activity tasks fetched from the server. The user can open an unfinished task's
 * route or claim a finished task's reward, and a progress bar compares claimed rewards with the
 * total. initView wires the views and adapter, then starts loadLivenessInfo and the ads. A reply
 * is kept in livenessInfo and copied by showItems into items, the list the adapter reads. A claim
 * goes through drawAward, which on a 200 reply marks the item claimed locally and calls showItems
 * again, so the header totals are recounted from item statuses on every showItems run.
 */
package com.yg.step.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.callback.ErrorCallback;
import com.yg.step.config.AppConstants;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.task.LivenessInfo;
import com.yg.step.model.task.SportEarnReq;
import com.yg.step.model.ui.LivenessAdaper;
import com.yg.step.ui.activity.MainActivity;
import com.yg.step.ui.pop.CountdownRewardPopup;
import com.yg.step.ui.pop.DimmedPopup;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class LivenessFragment extends BaseFragment {

    private ImageView ruleIcon;

    private RecyclerView recyclerView;
    private TextView earnedText;
    private ProgressBar progressBar;
    private TextView progressLabel;
    private Button withdrawButton;
    private FrameLayout adContainerTop;
    private FrameLayout adContainerBottom;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Last successful server reply, null until the first 200 response. Click handling and
     * drawAward index into its list directly rather than into items, which works because showItems
     * copies that list in the same order.
     */
    private LivenessInfo livenessInfo;
    /**
     * Backing list handed to the adapter at construction, so showItems clears and refills it in
     * place instead of assigning a new list.
     */
    private List<LivenessInfo.ItemInfo> items = new ArrayList<>();
    /**
     * Sum of awards for items with status 2, rebuilt from zero on each showItems run and shown in
     * earnedText.
     */
    private int earnedTotal = 0;
    /**
     * Sum of every item's award, the denominator of the progress percentage.
     */
    private int totalAward = 0;


    private DrawCoinInfo drawCoinInfo = new DrawCoinInfo();
    /**
     * Created lazily on the first tap of the rule icon and reused afterwards.
     */
    private DimmedPopup rulePopup = null;

    LivenessAdaper adapter;
    /**
     * Holds the position of the most recent drawAward call. Each success handler uses its own
     * position, so two claims in flight each update their own item.
     */
    private int pendingPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_liveness;
    }

    /**
     * Runs the request on the io scheduler and delivers on the main thread so showItems can touch
     * views; RetryWithDelay resubscribes on errors using the configured limit and delay. Only code
     * 200 replaces livenessInfo; other codes and final errors are logged and leave the current
     * list on screen.
     */
    private void loadLivenessInfo() {
        NetWorkManager.getInstance().createHttpRequest(Request.class).getLivenessInfo()
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LivenessInfo>>() {
                    @Override
                    public void onNext(BaseResponse<LivenessInfo> response) {
                        LogUtils.logWarning("SportEarn", "getSportEarnInfo onNext:" + new Gson().toJson(response));
                        if (response.getCode() == 200) {
                            livenessInfo = response.getData();
                            // showItems ignores a null or empty list, so an empty task list in a
                            // 200 reply keeps the previous rows and totals.
                            showItems(livenessInfo.getList());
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

    /**
     * Fills the top container with a banner for the "liveness" slot and the bottom one with a
     * native ad; both use the ad_height_border dimension as the height argument.
     */
    public void loadAds() {
        AdManager.getInstance().showBannerAd(getActivity(), "liveness", adContainerTop, getResources().getDimensionPixelOffset(R.dimen.ad_height_border));

        AdManager.getInstance().showNativeAd(getActivity(), "YOUR_BANNER_PLACEMENT_ID", adContainerBottom, getActivity().getResources().getDimensionPixelOffset(R.dimen.ad_height_border));

    }

    @Override
    public void initView(View view) {
        adContainerTop = view.findViewById(R.id.ad_container_top);
        adContainerBottom = view.findViewById(R.id.ad_container_bottom);
        ruleIcon = view.findViewById(R.id.liveness_rule);
        ruleIcon.setOnClickListener(v -> {
                    if (rulePopup == null) {
                        rulePopup = new DimmedPopup(getActivity());
                    }

                    rulePopup.show();
                }
        );

        recyclerView = view.findViewById(R.id.liveness_recyclerView);
        TextView totalText = view.findViewById(R.id.liveness_total_txt);
        earnedText = view.findViewById(R.id.liveness_progress_value);
        progressBar = view.findViewById(R.id.liveness_progress_bar);
        progressLabel = view.findViewById(R.id.liveness_progress_label);
        withdrawButton = view.findViewById(R.id.liveness_withdraw);

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the hosting activity is MainActivity; the route pair
                // ("myfragment", "withdraw") selects the withdraw page.
                MainActivity activity = (MainActivity) getActivity();
                activity.handleRoute("myfragment", "withdraw");
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LivenessAdaper(items, R.layout.liveness_item);
        recyclerView.setAdapter(adapter);


        // The position from the adapter indexes livenessInfo's list. Status 0 routes to the item's
        // URL as an "interior" page, but only when the URL is non-empty. Status 1 starts a claim,
        // and status 2 or any other value does nothing.
        adapter.setOnItemClickListener(new ErrorCallback() {
            @Override
            public void onCode(int position) {
                LivenessInfo.ItemInfo info = livenessInfo.getList().get(position);
                //status 0=去完成，1=领取，2=已领取
                if (info.getStatus() == 0) {
                    if (info.getUrl() != null && info.getUrl().length() > 0) {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.handleRoute("interior", info.getUrl());
                    }
                } else if (info.getStatus() == 1) {
                    drawAward(position);
                }

            }
        });

        swipeRefresh = view.findViewById(R.id.refreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The total is reset before reloading; showItems recomputes it anyway when a 200
                // reply arrives.
                earnedTotal = 0;
                loadLivenessInfo();
                // Loading is asynchronous, so the spinner is hidden straight away rather than when
                // the reply comes back.
                swipeRefresh.setRefreshing(false);
            }
        });


        // Called only after the adapter is set, because a fast reply reaches showItems, which uses
        // the adapter.
        loadLivenessInfo();
        loadAds();
    }

    /**
     * Sends the item's count in a SportEarnReq. On a 200 reply it shows the reward popup with the
     * item's award, passes that award to addGold, sets the item to status 2 and redraws. Other
     * codes and errors are only logged, so the item stays at status 1 and can be tapped again.
     */
    private void drawAward(int position) {
        SportEarnReq req = new SportEarnReq(livenessInfo.getList().get(position).getCount());
        pendingPosition = position;
        NetWorkManager.getInstance().createHttpRequest(Request.class).drawLivenessAward(req)
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        LogUtils.logWarning("LIvenesss", "drawLivenessAward onNext:" + new Gson().toJson(response));
                        if (response.getCode() == 200) {
                            CountdownRewardPopup popup = new CountdownRewardPopup(getActivity());
                            popup.show(livenessInfo.getList().get(position).getAward(),"YOUR_POPUP_PLACEMENT_ID");
                            addGold(livenessInfo.getList().get(position).getAward());

                            //更新状态
                            livenessInfo.getList().get(position).setStatus(2);
                            showItems(livenessInfo.getList());
                        } else {
                            LogUtils.logWarning("getSportEarnInfo err ", "" + response.getCode());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("LIvenesss", "drawLivenessAward onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("LIvenesss", "drawLivenessAward onError:" + e.toString());
                    }
                });
    }

    /**
     * Copies the new list into the adapter's list and refreshes it, then recounts both totals from
     * scratch and updates the progress bar, its label and the earned text.
     */
    public void showItems(List<LivenessInfo.ItemInfo> newItems) {
        if (newItems == null || newItems.size() == 0) {
            return;
        }

        items.clear();
        items.addAll(newItems);
        adapter.notifyDataSetChanged();
        earnedTotal = 0;
        totalAward = 0;
        for (LivenessInfo.ItemInfo item : newItems) {
            if (item.getStatus() == 2) {
                earnedTotal += item.getAward();
            }
            totalAward += item.getAward();
        }
        // Example: awards 10, 20 and 30 with only the first claimed give earned 10 and total 60,
        // so 100.0*10/60 = 16.67 is truncated to 16.
        int earnedPercent =(int) (100.0*earnedTotal/totalAward);
        progressBar.setProgress(earnedPercent);
        // At 100 or more the label shows the completed text; otherwise it shows the remaining
        // share, such as "84% 待完成" for 16.
        if(earnedPercent>=100){
            progressLabel.setText("已完成");
        }else {
            progressLabel.setText( (100-earnedPercent)+"% 待完成" );
        }

        earnedText.setText("" + earnedTotal);
    }


}
