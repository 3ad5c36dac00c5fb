/*
 * Shows the player's withdrawal history as a list, with empty-state views in place until records
 * arrive. onCreate builds the views and the adapter, then loadDetail fetches WithDrawDetailInfo.
 * On code 200, the data is stored in detailInfo and refreshList copies its records into
 * detailItems, hides the empty-state views and notifies the adapter. Errors and other codes only
 * log, so the empty state stays on screen.
 */
package com.yg.step.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.config.AppConstants;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.gold.WithDrawDetailInfo;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.ui.DrawCashDetailAdaper;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class DrawCashDetailActivity extends BaseActivity {
    private TextView titleText;
    private View backButton;
    private ImageView emptyImageTop;
    private ImageView emptyImageBottom;
    private TextView emptyText;

    private RecyclerView recyclerView;
    private FrameLayout adContainer;
    /**
     * Null until a code-200 response arrives, and it can also be null when that response has no
     * data. refreshList treats both cases as no records.
     */
    private WithDrawDetailInfo detailInfo = null;
    DrawCashDetailAdaper adapter;
    /**
     * The list given to the adapter in initViews. refreshList refills this same instance before
     * notifying.
     */
    private List<WithDrawDetailInfo.ItemInfo> detailItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_cash_detail);
        // initViews must come first, because the load callback uses the adapter and the
        // empty-state views created there.
        initViews();
        loadDetail();
    }

    private void initViews() {
        adContainer = findViewById(R.id.id_ad_container);
        // Loads a banner under the "withdraw_list" placement, with the height taken from the
        // ad_feed_height dimension.
        AdManager.getInstance().showBannerAd(this, "withdraw_list", adContainer, getResources().getDimensionPixelOffset(R.dimen.ad_feed_height));
        titleText = findViewById(R.id.id_title);
        backButton = findViewById(R.id.id_back_button);
        titleText.setText("提现明细");
        backButton.setOnClickListener(v -> {
            finish();
        });

        // These empty-state views are hidden only by refreshList, and only once at least one
        // record has arrived.
        emptyImageTop = findViewById(R.id.id_image_top);
        emptyImageBottom = findViewById(R.id.id_image_bottom);
        emptyText = findViewById(R.id.id_text);

        recyclerView = findViewById(R.id.id_draw_cash_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DrawCashDetailAdaper(detailItems,R.layout.draw_detail_item);
        recyclerView.setAdapter(adapter);

    }

    private void refreshList() {
        // No data, or an empty list, keeps the empty-state views showing and leaves detailItems
        // unchanged.
        if (detailInfo == null || detailInfo.getList() == null || detailInfo.getList().size() == 0)return;
        LogUtils.logWarning("RefreshUI","m_WithDrawDetailInfo.getList() size = " + detailInfo.getList().size());
        // INVISIBLE rather than GONE, so the empty-state views keep their space in the layout.
        emptyImageTop.setVisibility(View.INVISIBLE);
        emptyImageBottom.setVisibility(View.INVISIBLE);
        emptyText.setVisibility(View.INVISIBLE);

        // Clearing before adding means repeated loads replace the records instead of appending
        // duplicates.
        detailItems.clear();
        detailItems.addAll(detailInfo.getList());

        adapter.notifyDataSetChanged();
    }

    private void loadDetail() {
        NetWorkManager.getInstance().createHttpRequest(Request.class).getWithDrawDetailInfo()
                       .retryWhen(new RetryWithDelay(AppConstants.retryLimit,AppConstants.retryDelayMillis))
                       .subscribeOn(rx.schedulers.Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<WithDrawDetailInfo>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("DrawCashDetail","getDrawCashDetailInfo onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("DrawCashDetail","getDrawCashDetailInfo onError:" + e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<WithDrawDetailInfo> withDrawDetailInfoBaseResponse) {
                        LogUtils.logWarning("DrawCashDetail","getDrawCashDetailInfo onNext:"
                                + new Gson().toJson(withDrawDetailInfoBaseResponse));
                        if(withDrawDetailInfoBaseResponse.getCode() == 200){
                            // The data is taken as is, even when it is null; refreshList then
                            // returns early.
                            detailInfo = withDrawDetailInfoBaseResponse.getData();
                            refreshList();
                        }else {
                            LogUtils.logWarning("getDrawCashDetailInfo err ","" + withDrawDetailInfoBaseResponse.getCode());
                        }
                    }
                });
    }

    /**
     * Launches the history screen from any Activity and keeps no reference to the caller.
     */
    public static void start(Activity caller) {
        Intent intent = new Intent(caller, DrawCashDetailActivity.class);
        caller.startActivity(intent);
    }
}
