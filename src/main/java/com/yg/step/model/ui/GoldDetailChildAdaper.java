/*
 * Shows the items of one date group, each row with its amount, name and a time formatted by
 * DateUtils.formatDateTime; GoldDetailAdaper creates one per outer row.
 */
package com.yg.step.model.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yg.step.R;
import com.yg.step.model.gold.GoldDetailInfo;
import com.yg.step.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class GoldDetailChildAdaper extends RecyclerView.Adapter<GoldDetailChildAdaper.ChildViewHolder> {

    private List<GoldDetailInfo.ItemInfo> m_GoldDetailInfoList;

    /**
     * Holds the group's list by reference; it must not be null, as getItemCount reads its size.
     */
    public GoldDetailChildAdaper(List<GoldDetailInfo.ItemInfo> list) {
        m_GoldDetailInfoList = list;
    }

    @Override
    public int getItemCount() {
        return m_GoldDetailInfoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
        // Passing an int straight to setText would treat it as a string resource id, so the amount
        // is turned into text first.
        holder.tv_coinsNum.setText("" + m_GoldDetailInfoList.get(position).getAmount());
        holder.tv_title.setText(m_GoldDetailInfoList.get(position).getName());
        // A ParseException from formatting leaves the time blank and prints the stack trace, so
        // one bad time does not stop the row from binding.
        try {
            holder.tv_time.setText(DateUtils.formatDateTime(m_GoldDetailInfoList.get(position).getTime()));
        } catch (ParseException e) {
            holder.tv_time.setText("");
            e.printStackTrace();
        }

    }


    @NonNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gold_detail_item_daf, parent, false);
        return new ChildViewHolder(v);
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_coinsNum;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_coinsNum = itemView.findViewById(R.id.tv_coinsNum);
        }
    }
}
