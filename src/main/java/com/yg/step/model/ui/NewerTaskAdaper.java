/*
 * Shows TaskNewer entries as RecyclerView rows inflated from a layout the caller supplies, each
 * with a title, a description, an award and an action button. Button taps go to the ErrorCallback
 * registered by setOnItemClickListener as onCode(position). Binding first writes default texts for
 * every row, then overrides them for two completed task kinds identified by their url string.
 */
package com.yg.step.model.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yg.step.R;
import com.yg.step.callback.ErrorCallback;
import com.yg.step.model.task.TaskNewer;

import java.util.List;

public class NewerTaskAdaper extends RecyclerView.Adapter<NewerTaskAdaper.ViewHolder>{

    /**
     * Kept by reference; the owner must notify the adapter after changing it.
     */
    private List<TaskNewer> taskNewerList;
    private int resource;
    private ErrorCallback mOnItemClickListener;

    public NewerTaskAdaper(List<TaskNewer> taskNewerList,int resource){
        this.taskNewerList = taskNewerList;
        this.resource = resource;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_title;
        TextView tv_content;

        ImageView iv_coin;
        TextView tv_coin_num;
        Button btn_complete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);

            tv_coin_num = itemView.findViewById(R.id.tv_coin_num);
            btn_complete = itemView.findViewById(R.id.btn_complete);

            iv_coin = itemView.findViewById(R.id.iv_coin);


        }
    }

    public void setOnItemClickListener(ErrorCallback onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Counts the list that was passed in, so an empty list yields no rows.
     */
    @Override
    public int getItemCount() {
        return taskNewerList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(resource,parent,false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,  int position) {
        TaskNewer taskNewer = taskNewerList.get(position);

        // Defaults are written on every bind, so a recycled row does not keep override text left
        // over from an earlier task.
        holder.tv_title.setText(taskNewer.getName());
        holder.tv_content.setText(taskNewer.getDesc());
        holder.tv_coin_num.setText("+"+taskNewer.getAward());
        holder.btn_complete.setText("去完成");

        // getUrl() must not be null, since equals is called on it. For example, a wechat task with
        // isComplete 1 shows the same label in the title and the button and an award of +0. An
        // invitedCode task with isComplete 1 changes only the button text, and every other case
        // keeps the defaults.
        if(taskNewer.getUrl().equals("wechat") && taskNewer.getIsComplete()==1) {
            holder.tv_title.setText("解绑微信");
            holder.btn_complete.setText("解绑微信");
            holder.tv_coin_num.setText("+0");
        }else if(taskNewer.getUrl().equals("invitedCode") && taskNewer.getIsComplete()==1){
            holder.btn_complete.setText("已完成");
        }

        // Taps are reported for completed tasks too, so the callback must decide by index what a
        // tap means.
        holder.btn_complete.setOnClickListener(view->{
            if(mOnItemClickListener!=null){
                mOnItemClickListener.onCode(position);
            }
        });
    }

}
