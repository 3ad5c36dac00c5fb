/*
 * Lists withdrawal records, one row per WithDrawDetailInfo.ItemInfo, showing method, formatted
 * time, amount, status and reason. Rows use a layout given by the caller, which must hold the five
 * ids the holder looks up.
 */
package com.yg.step.model.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yg.step.R;
import com.yg.step.callback.ErrorCallback;
import com.yg.step.model.gold.WithDrawDetailInfo;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.List;

public class DrawCashDetailAdaper extends RecyclerView.Adapter<DrawCashDetailAdaper.ViewHolder> {

    private List<WithDrawDetailInfo.ItemInfo> detailList;
    private int resource;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        TextView tv_time;
        TextView tv_amount;
        TextView tv_status;
        TextView tv_reason;
        @SuppressLint("CutPasteId")
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_type= itemView.findViewById(R.id.tv_type);
            tv_time=itemView.findViewById(R.id.tv_time);
            tv_amount=itemView.findViewById(R.id.tv_amount);
            tv_status=itemView.findViewById(R.id.tv_status);
            tv_reason=itemView.findViewById(R.id.tv_reason);
        }
    }


    public DrawCashDetailAdaper(List<WithDrawDetailInfo.ItemInfo> detailList, int resource) {
        this.detailList = detailList;
        this.resource = resource;
    }

    @Override
    public int getItemCount() {
        return detailList.size();
    }

    private ErrorCallback onItemClickListener;
    public void setOnItemClickListener( ErrorCallback listener){
        onItemClickListener=listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder( @NonNull DrawCashDetailAdaper.ViewHolder holder, int position) {
        WithDrawDetailInfo.ItemInfo info = detailList.get(position);
        holder.tv_type.setText(info.getMethod());
        String time = "";
        // Long.valueOf gives a Number that SimpleDateFormat reads as milliseconds since the epoch;
        // if the value is not a valid number or formatting fails, the exception is swallowed and
        // the time shows blank.
        try {
            // The pattern gives year-month-day then 24-hour time, in the device's default time
            // zone.
            Format f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time =f.format(Long.valueOf(detailList.get(position).getTime()));
        } catch (Exception e) {
        }
        holder.tv_time.setText(time);
        // An amount of 10 shows as "+ 10", with a space after the plus.
        holder.tv_amount.setText("+ " + info.getAmount());
        holder.tv_status.setText(info.getStatus());
        // The else branch clears the text on purpose: holders are reused, so without it a row
        // without a reason would show the previous row's reason.
        if(info.getReason()!=null&&info.getReason().length()>0) {
            holder.tv_reason.setText(info.getReason());
        }else{
            holder.tv_reason.setText("");
        }
    }

    @Override
    @NonNull
    public DrawCashDetailAdaper.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new DrawCashDetailAdaper.ViewHolder(v);
    }
}
