/*
 * Shows a list of TaskBot image tiles: each row loads its image with Glide and reports taps on the
 * whole tile by position through an ErrorCallback. The caller supplies the row layout, which must
 * contain iv_item and lyout.
 */
package com.yg.step.model.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yg.step.R;
import com.yg.step.callback.ErrorCallback;
import com.yg.step.model.home.TaskBot;

import java.util.List;

public class HomeFragmentAdaper extends RecyclerView.Adapter<HomeFragmentAdaper.ViewHolder> {

    private List<TaskBot> list;
    private int resource;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_item;
        ConstraintLayout lyout;
        @SuppressLint("CutPasteId")
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_item=itemView.findViewById(R.id.iv_item);
            lyout=itemView.findViewById(R.id.lyout);

        }
    }

    /**
     * The list is kept by reference and must not be null, as getItemCount reads its size.
     */
    public HomeFragmentAdaper(List<TaskBot> list, int resource) {
        this.list = list;
        this.resource = resource;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private ErrorCallback onItemClickListener;
    public void setOnItemClickListener( ErrorCallback listener){
        onItemClickListener=listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder( @NonNull HomeFragmentAdaper.ViewHolder holder, int position) {
        // Glide ties the request to the lifecycle of the view's context, and into() on a reused
        // ImageView replaces the request left from the row it showed before.
        RequestBuilder<Bitmap> imageRequest = Glide.with(holder.iv_item.getContext()).asBitmap();
        imageRequest.load(list.get(position).getImg());
        imageRequest.into(holder.iv_item);
        // Tapping anywhere on lyout passes the bound position to onCode; taps do nothing while no
        // listener is set.
        holder.lyout.setOnClickListener(v->{
            if(onItemClickListener!=null){
                onItemClickListener.onCode(position);
            }
        });
    }

    @Override
    @NonNull
    public HomeFragmentAdaper.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new HomeFragmentAdaper.ViewHolder(v);
    }
}
