/*
 * Binds a list of LivenessInfo.ItemInfo records into RecyclerView rows inflated from a layout the
 * caller supplies. Each row shows a name, a description, an award and an action button whose text,
 * background and enabled state follow the item's status. onCreateViewHolder inflates the layout
 * and caches the row views in a ViewHolder, and onBindViewHolder fills them for one position.
 * Button taps go to the ErrorCallback set through setOnItemClickListener as onCode(position), so
 * the caller reads that index from the same list it passed in.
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
import com.yg.step.model.task.LivenessInfo;

import java.util.List;

public class LivenessAdaper extends RecyclerView.Adapter<LivenessAdaper.ViewHolder>{

    /**
     * Kept by reference, not copied. getItemCount and onBindViewHolder read it directly, so the
     * owner must call the notify methods after changing it.
     */
    private List<LivenessInfo.ItemInfo> LivenessList;
    /**
     * Layout id inflated for every row. It must contain views with the ids looked up in
     * ViewHolder, or those fields stay null and binding throws.
     */
    private int resource;
    /**
     * Optional; while it is null, button taps do nothing.
     */
    private ErrorCallback mOnItemClickListener;

    public  LivenessAdaper(List<LivenessInfo.ItemInfo> LivenessList, int resource){
        this.LivenessList = LivenessList;
        this.resource = resource;
    }

    /**
     * Looks up the row views once per inflated row, so rebinding does not search the view tree
     * again.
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
        return LivenessList.size();
    }

    /**
     * The click lambda reads this field when the tap happens, so a replaced listener also receives
     * taps on rows that were already bound.
     */
    public void setOnItemClickListener(ErrorCallback onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull LivenessAdaper.ViewHolder holder, int position) {
        LivenessInfo.ItemInfo itemInfo = LivenessList.get(position);

        // Concatenating with an empty string turns a null name or description into the text "null"
        // before it reaches setText.
        holder.tv_name.setText(""+itemInfo.getName());
        holder.tv_desc.setText(""+itemInfo.getDesc());
        // The award gets a plus sign, e.g. an award of 50 shows as +50.
        holder.tv_coinNum.setText("+"+itemInfo.getAward());

        // Status 0 and 1 keep the button enabled, each with its own label and drawable; status 2
        // disables it and uses the done drawable.
        int status = itemInfo.getStatus();
        if(status==0) {
            holder.btn_complete.setText("去完成");
            holder.btn_complete.setBackgroundResource(R.drawable.btn_task_todo);
            holder.btn_complete.setEnabled(true);
        }else if(status==1){
            holder.btn_complete.setText("可领取");
            holder.btn_complete.setBackgroundResource(R.drawable.btn_task_claim);
            holder.btn_complete.setEnabled(true);
        }else if(status==2){
            holder.btn_complete.setText("已完成");
            holder.btn_complete.setBackgroundResource(R.drawable.btn_task_done);
            holder.btn_complete.setEnabled(false);
        }

        // Captures the bound position, so tapping the third row calls onCode(2).
        holder.btn_complete.setOnClickListener(view->{
            if(mOnItemClickListener!=null){
                mOnItemClickListener.onCode(position);
            }
        });
    }

    @NonNull
    @Override
    public LivenessAdaper.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout parameters, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(resource,parent,false);
        LivenessAdaper.ViewHolder holder = new LivenessAdaper.ViewHolder(view);

        return holder;
    }


}
