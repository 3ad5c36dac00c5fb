/*
 * Shows a list of TaskDaily entries in a RecyclerView, one inflated row each with name,
 * description and award, and reports button taps by row position through an ErrorCallback. The
 * caller supplies the row layout, which must contain the four view ids the holder looks up.
 */
package com.yg.step.model.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yg.step.R;
import com.yg.step.callback.ErrorCallback;
import com.yg.step.model.task.TaskDaily;

import java.util.List;

public class DailyTaskAdaper extends RecyclerView.Adapter<DailyTaskAdaper.ViewHolder> {

    private List<TaskDaily> taskDailyList;
    private int resource;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_coin_num;
        Button btn_complete;
        @SuppressLint("CutPasteId")
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title=itemView.findViewById(R.id.tv_title);
            tv_content=itemView.findViewById(R.id.tv_content);
            tv_coin_num=itemView.findViewById(R.id.tv_coin_num);
            btn_complete=itemView.findViewById(R.id.btn_complete);

        }
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show only after the adapter is
     * notified; the list must not be null because getItemCount reads its size.
     */
    public DailyTaskAdaper(List<TaskDaily> list, int resource) {
        this.taskDailyList = list;
        this.resource = resource;
    }

    @Override
    public int getItemCount() {
        return taskDailyList.size();
    }

    private ErrorCallback onItemClickListener;
    public void setOnItemClickListener( ErrorCallback listener){
        onItemClickListener=listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder( @NonNull DailyTaskAdaper.ViewHolder holder, int position) {
        TaskDaily info = taskDailyList.get(position);
        holder.tv_title.setText(info.getName());
        holder.tv_content.setText(info.getDesc());
        // An award of 50 shows as "+50".
        holder.tv_coin_num.setText("+"+info.getAward());
        // Tapping hands the bound position to onCode; with no listener set the tap is ignored, and
        // the listener is read at tap time.
        holder.btn_complete.setOnClickListener(v->{
            if(onItemClickListener!=null){
                onItemClickListener.onCode(position);
            }
        });
    }

    @Override
    @NonNull
    public DailyTaskAdaper.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's own layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new DailyTaskAdaper.ViewHolder(v);
    }
}
