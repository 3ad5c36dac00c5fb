/*
 * Shows coin history grouped by date: each outer row holds a date, the sum of that group's amounts
 * and a nested list built by GoldDetailChildAdaper from the same items.
 */
package com.yg.step.model.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yg.step.R;
import com.yg.step.model.gold.GoldDetailInfo;
import com.yg.step.model.gold.GoldDetailModel;

import java.util.List;

public class GoldDetailAdaper extends RecyclerView.Adapter<GoldDetailAdaper.ParentViewHolder> {

    private List<GoldDetailModel> m_GoldDetailInfoList;

    public GoldDetailAdaper(List<GoldDetailModel> list) {
        m_GoldDetailInfoList = list;
    }

    @Override
    public int getItemCount() {
        return m_GoldDetailInfoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ParentViewHolder holder, int position) {
        holder.tv_time.setText(m_GoldDetailInfoList.get(position).getmDate());
        // Sums every item amount of the group; amounts 30, 20 and 5 give 55, and an empty group
        // shows 0.
        int num = 0;
        for (GoldDetailInfo.ItemInfo item : m_GoldDetailInfoList.get(position).getmList()) {
            num += item.getAmount();
        }
        holder.tv_coinsNum.setText("" + num);
        // Turning off nested scrolling leaves scrolling to the outer list, so the inner one only
        // lays out its rows.
        holder.mRecyclerView.setNestedScrollingEnabled(false);
        // A new layout manager and child adapter are made on every bind, so a reused holder always
        // shows the current group's items.
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
        GoldDetailChildAdaper adaper = new GoldDetailChildAdaper(m_GoldDetailInfoList.get(position).getmList());
        holder.mRecyclerView.setAdapter(adaper);
    }


    @NonNull
    @Override
    public ParentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout is fixed here, unlike the adapters that take a resource.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gold_detail_item_g, parent, false);
        return new ParentViewHolder(v);
    }

    public class ParentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        TextView tv_coinsNum;
        RecyclerView mRecyclerView;

        public ParentViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_coinsNum = itemView.findViewById(R.id.tv_coinsNum);
            mRecyclerView = itemView.findViewById(R.id.recycle_view_in);
        }
    }
}
