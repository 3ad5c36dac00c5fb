/*
 * Binds MyListItem rows into views inflated from the layout id given at construction.
 * onCreateViewHolder inflates the layout and finds the four views once. onBindViewHolder fills
 * them and sets a click handler that reads the listener field when tapped.
 */
package com.yg.step.model.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yg.step.R;
import com.yg.step.callback.ErrorCallback;

import java.util.List;

/**
 * Menu rows of the "my" page (icon, title, optional version text, arrow), using the layout id
 * passed in. A tap on the row reports the bound position through ErrorCallback.onCode.
 */
public class TestAdaper extends RecyclerView.Adapter<TestAdaper.ViewHolder>{

    /**
     * The list is kept by reference, so the row count follows it, but a change needs a notify call
     * before it is redrawn.
     */
    private List<MyListItem> itemList;
    /**
     * Any layout passed here must contain iv_icon, tv_title, tv_version and iv_arrow, since
     * binding uses them without null checks.
     */
    private int resource;
    private ErrorCallback mOnItemClickListener;

    public TestAdaper(List<MyListItem> itemList, int resource){
        this.itemList = itemList;
        this.resource = resource;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_version;
        ImageView iv_arrow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_version = itemView.findViewById(R.id.tv_version);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setOnItemClickListener(ErrorCallback onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull TestAdaper.ViewHolder holder, int position) {
        MyListItem item = itemList.get(position);

        holder.iv_icon.setImageResource(item.getIconRes());
        holder.tv_title.setText(item.getTitle());
        // Rows without a version keep the text empty, so a recycled row shows none.
        if(item.getVersion()!=null) {
            holder.tv_version.setText(item.getVersion());
        }else{
            holder.tv_version.setText("");
        }
        holder.iv_arrow.setImageResource(item.getArrowRes());

        holder.itemView.setOnClickListener(view->{
            // The field is read at tap time, so a listener set after binding still receives taps,
            // and with none set a tap does nothing.
            if(mOnItemClickListener!=null){
                mOnItemClickListener.onCode(position);
            }
        });
    }

    @NonNull
    @Override
    public TestAdaper.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(resource,parent,false);
        return new TestAdaper.ViewHolder(view);
    }
}
