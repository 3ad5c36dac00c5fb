/*
 * Shows the day's water-drinking rows: each position gets a fixed cup label and clock time, and
 * tapping the state image reports that position through an ErrorCallback.
 */
package com.yg.step.model.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yg.step.R;
import com.yg.step.callback.ErrorCallback;
import com.yg.step.model.task.DrinkWaterInfo;

import java.util.List;

public class DrinkWaterAdaper extends RecyclerView.Adapter<DrinkWaterAdaper.ViewHolder> {

    private List<DrinkWaterInfo.ItemInfo> itemInfos;
    private int resource;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_cup;
        TextView tv_time;
        ImageView iv_state;
        @SuppressLint("CutPasteId")
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_cup=itemView.findViewById(R.id.tv_1);
            tv_time=itemView.findViewById(R.id.tv_2);
            iv_state=itemView.findViewById(R.id.iv_state);
        }
    }

    /**
     * The list is kept by reference and must not be null, since getItemCount reads its size.
     */
    public DrinkWaterAdaper(List<DrinkWaterInfo.ItemInfo> itemInfos, int resource) {
        this.itemInfos = itemInfos;
        this.resource = resource;
    }

    @Override
    public int getItemCount() {
        return itemInfos.size();
    }

    private ErrorCallback onItemClickListener;
    public void setOnItemClickListener( ErrorCallback listener){
        onItemClickListener=listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder( @NonNull DrinkWaterAdaper.ViewHolder holder, int position) {
        DrinkWaterInfo.ItemInfo info = itemInfos.get(position);
        // Labels come from these eight-entry arrays by position, not from the item, so the list
        // must hold at most eight entries; position 0 is the first cup at 6:00 in the morning and
        // position 7 the eighth at 8:00 in the evening, two hours apart.
        String[] cupNames={"第一杯水","第二杯水","第三杯水","第四杯水","第五杯水","第六杯水","第七杯水","第八杯水"};
        String[] cupTimes={"早上6:00","早上8:00","早上10:00","中午12:00","下午2:00","下午4:00","下午6:00","晚上8:00"};
        holder.tv_cup.setText(cupNames[position]);
        holder.tv_time.setText(cupTimes[position]);
        // Only the state image is clickable; the callback gets the position bound here, and with
        // no listener the tap is ignored.
        holder.iv_state.setOnClickListener(v->{
            if(onItemClickListener!=null){
                onItemClickListener.onCode(position);
            }
        });
    }

    @Override
    @NonNull
    public DrinkWaterAdaper.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new DrinkWaterAdaper.ViewHolder(v);
    }
}
