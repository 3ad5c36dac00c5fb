/*
 * Binds SportEarnInfo.ItemInfo records into RecyclerView rows inflated from a layout the caller
 * supplies. Each row shows a name, a description, an award and an action button. The button has
 * four statuses, each with its own label and drawable, and only the last one disables it.
 * onCreateViewHolder inflates and caches the row views, and onBindViewHolder fills them for one
 * position and wires the button. Taps are reported as onCode(position) to the ErrorCallback set
 * through setOnItemClickListener, so the caller looks the item up by index in its own list.
 */
package com.yg.step.model.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yg.step.R;
import com.yg.step.callback.ErrorCallback;
import com.yg.step.model.task.SportEarnInfo;

import java.util.List;

public class SportEarnAdaper extends RecyclerView.Adapter<SportEarnAdaper.ViewHolder>{

    /**
     * Kept by reference; getItemCount and onBindViewHolder read it live, so changes need a notify
     * call.
     */
    private List<SportEarnInfo.ItemInfo> SportEarnInfoList;
    /**
     * Layout id for every row; it must provide tv_1, tv_2, tv_coinNum and btn_complete, or the
     * lookups return null and binding throws.
     */
    private int resource;
    /**
     * While this is null, taps are ignored.
     */
    private ErrorCallback mOnItemClickListener;

    public  SportEarnAdaper(List<SportEarnInfo.ItemInfo> SportEarnInfoList, int resource){
        this.SportEarnInfoList = SportEarnInfoList;
        this.resource = resource;
    }

    /**
     * Caches the four row views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name;
        TextView tv_desc;

        TextView tv_coinNum;

        Button btn_complete;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_1);
            tv_desc = itemView.findViewById(R.id.tv_2);

            tv_coinNum = itemView.findViewById(R.id.tv_coinNum);

            btn_complete = itemView.findViewById(R.id.btn_complete);
        }
    }

    @Override
    public int getItemCount() {
        return SportEarnInfoList.size();
    }

    /**
     * The click lambda reads this field at tap time, so a replaced listener also gets taps on rows
     * that were already bound.
     */
    public void setOnItemClickListener(ErrorCallback onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull SportEarnAdaper.ViewHolder holder, int position) {
        SportEarnInfo.ItemInfo itemInfo = SportEarnInfoList.get(position);

        // Unlike LivenessAdaper, the name and description are passed straight to setText without
        // string concatenation.
        holder.tv_name.setText(itemInfo.getName());
        holder.tv_desc.setText(itemInfo.getDesc());
        // For example, an award of 20 shows as +20.
        holder.tv_coinNum.setText("+"+itemInfo.getAward());

        // Statuses 0, 1 and 2 leave the button enabled with distinct labels and drawables; status
        // 3 disables it with the done drawable, so its listener gets no taps.
        int status = itemInfo.getStatus();
        if(status==0) {
            holder.btn_complete.setText("去运动");
            holder.btn_complete.setBackgroundResource(R.drawable.btn_task_todo);
            holder.btn_complete.setEnabled(true);
        }else if(status==1){
            holder.btn_complete.setText("去加速");
            holder.btn_complete.setBackgroundResource(R.drawable.btn_task_speed);
            holder.btn_complete.setEnabled(true);
        }else if(status==2){
            holder.btn_complete.setText("可领取");
            holder.btn_complete.setBackgroundResource(R.drawable.btn_task_claim);
            holder.btn_complete.setEnabled(true);
        }else if(status==3){
            holder.btn_complete.setText("已完成");
            holder.btn_complete.setBackgroundResource(R.drawable.btn_task_done);
            holder.btn_complete.setEnabled(false);
        }

        // Captures the bound position, so tapping the first row calls onCode(0).
        holder.btn_complete.setOnClickListener(view->{
            if(mOnItemClickListener!=null){
                mOnItemClickListener.onCode(position);
            }
        });
    }

    @NonNull
    @Override
    public SportEarnAdaper.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters; attachToRoot is false because
        // RecyclerView attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(resource,parent,false);
        SportEarnAdaper.ViewHolder holder = new SportEarnAdaper.ViewHolder(view);

        return holder;
    }


}
