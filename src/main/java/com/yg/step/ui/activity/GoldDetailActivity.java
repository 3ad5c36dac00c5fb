/*
 * Shows the player's gold ledger, grouped by day. loadGoldInfo fetches GoldDetailInfo, and on code
 * 200, groupByDate turns its flat entry list into GoldDetailModel groups, one per run of entries
 * that share a formatted date. Those groups replace goldItems, the list the adapter was built
 * with, and then the adapter is notified. onCreate calls initViews before loadGoldInfo, because
 * the response callback uses the adapter created there.
 */
package com.yg.step.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.config.AppConstants;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.gold.GoldDetailInfo;
import com.yg.step.model.gold.GoldDetailModel;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.ui.GoldDetailAdaper;
import com.yg.step.utils.DateUtils;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class GoldDetailActivity extends BaseActivity {
    private TextView titleText;
    private View backButton;
    private RecyclerView recyclerView;
    private GoldDetailAdaper adapter;
    private FrameLayout adContainer;
    /**
     * The list the adapter was built with. The load callback clears and refills this instance and
     * then notifies.
     */
    private List<GoldDetailModel> goldItems = new ArrayList<>();

    private void loadGoldInfo() {
        NetWorkManager.getInstance().createHttpRequest(Request.class).getGoldInfo()
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit,AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<GoldDetailInfo>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logWarning("GoldDetail","getGoldInfo onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logWarning("GoldDetail","getGoldInfo onError:" + e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<GoldDetailInfo> goldDetailInfoBaseResponse) {
                        LogUtils.logWarning("GoldDetail","getGoldInfo onNext:"
                                + new Gson().toJson(goldDetailInfoBaseResponse));
                        if(goldDetailInfoBaseResponse.getCode() == 200){
                            // A null or empty response becomes an empty list here, so the clear
                            // below leaves the ledger empty rather than keeping older entries.
                            List<GoldDetailModel> parsedList = groupByDate(goldDetailInfoBaseResponse.getData());
                            goldItems.clear();
                            goldItems.addAll(parsedList);
                            adapter.notifyDataSetChanged();
                        }else {
                            LogUtils.logWarning("getGoldInfo err ","" + goldDetailInfoBaseResponse.getCode());
                        }
                    }
                });
    }

    private void initViews() {
        adContainer = findViewById(R.id.id_ad_container);
        // Loads a banner under the "gold_list" placement, with the height taken from the
        // ad_feed_height dimension.
        AdManager.getInstance().showBannerAd(this, "gold_list", adContainer, getResources().getDimensionPixelOffset(R.dimen.ad_feed_height));
        titleText = findViewById(R.id.id_title);
        backButton = findViewById(R.id.id_back_button);
        titleText.setText("金币明细");
        backButton.setOnClickListener(v -> {
            finish();
        });

        recyclerView = findViewById(R.id.id_gold_detail_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Turns off nested scrolling for the ledger list.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new GoldDetailAdaper(goldItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_detail);
        initViews();
        loadGoldInfo();
    }

    /**
     * Launches the ledger screen from any Activity and keeps no reference to the caller.
     */
    public static void start(Activity mainActivity) {
        Intent intent = new Intent(mainActivity, GoldDetailActivity.class);
        mainActivity.startActivity(intent);
    }

    // groups consecutive entries that share the same formatted date
    private List<GoldDetailModel> groupByDate(GoldDetailInfo info) {
        List<GoldDetailModel> list = new ArrayList<>();
        // No data, or a null or empty list, gives an empty result.
        if(info == null || info.getList() == null || info.getList().size() <= 0) return list;

        try {
            // The first entry's date starts the first group, and the loop below compares each
            // later entry against the group that is still open.
            String tmpDate = DateUtils.formatDate(info.getList().get(0).getTime());
            GoldDetailModel model = new GoldDetailModel();
            model.setmDate(tmpDate);

            List<GoldDetailInfo.ItemInfo> tmpList = new ArrayList<>();
            tmpList.add(info.getList().get(0));

            // A single entry needs this early return, because the loop below starts at index 1 and
            // would never reach the step that appends the last open group.
            if (info.getList().size() == 1){
                model.setmList(tmpList);
                list.add(model);
                return list;
            }

            // Example: with dates A, A, B, at i=1 A equals the open date and joins the group; at
            // i=2 B differs, so the group [A, A] is closed and [B] is opened; i=2 is also the last
            // index, so [B] is appended, giving two groups.
            for (int i=1; i<info.getList().size(); i++){
                String curDate = DateUtils.formatDate(info.getList().get(i).getTime());
                if (curDate.equals(tmpDate)){
                    tmpList.add(info.getList().get(i));
                } else {
                    // The previous group is closed and stored before a new group is started for
                    // the new date.
                    model.setmList(tmpList);
                    list.add(model);

                    model = new GoldDetailModel();
                    model.setmDate(curDate);
                    tmpList = new ArrayList<>();
                    tmpList.add(info.getList().get(i));

                    // Later entries are compared against the new date, so only unbroken runs of
                    // the same date are merged.
                    tmpDate = curDate;
                }

                // The group still open is appended only at the last index, since no later date
                // change will close it.
                if (i == info.getList().size()-1){
                    model.setmList(tmpList);
                    list.add(model);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return list;
    }
}
