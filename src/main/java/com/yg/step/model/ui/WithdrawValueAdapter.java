/*
 * Shows withdrawal amounts from WithDrawInfo.ItemInfo in the fixed item_withdraw_value layout,
 * each row with an amount in yuan and a gold price label. The row background switches between
 * checked and normal by checkedPosition, and the newer_flg view appears only on the first row.
 * Taps report onCode(position) to the registered callback. checkedPosition changes only through
 * setCheckedPosition, and the new highlight appears once the rows are rebound.
 */
package com.yg.step.model.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R;
import androidx.recyclerview.widget.RecyclerView;

import com.yg.step.callback.ErrorCallback;
import com.yg.step.model.gold.WithDrawInfo;

import java.util.List;

public class WithdrawValueAdapter extends RecyclerView.Adapter<WithdrawValueAdapter.MyViewHolder> {
    private List<WithDrawInfo.ItemInfo> list;
    private ErrorCallback mOnItemClickListener;
    /**
     * Starts at 0, so the first row is highlighted until setCheckedPosition is called.
     */
    private int checkedPosition = 0;

    public WithdrawValueAdapter(List<WithDrawInfo.ItemInfo> list) {
        this.list = list;
    }


    public int getCheckedPosition() {
        return checkedPosition;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * There is no range check; an index outside the list highlights nothing.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public void setOnItemClickListener(ErrorCallback onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder,  int position) {
        // For example, an amount of 5 shows as 5元.
        holder.amount.setText(list.get(position).getAmount()+"元");
        // For example, a gold value of 3000 shows as 售价:3000金币.
        holder.gold.setText("售价:"+list.get(position).getGold()+"金币");
        holder.layout.setOnClickListener(view->{
            if(mOnItemClickListener!=null){
                mOnItemClickListener.onCode(position);
            }
        });

        // Both branches set a background, so a recycled row always matches the current
        // checkedPosition.
        if(position==checkedPosition){
            holder.layout.setBackgroundResource(com.yg.step.R.drawable.bg_withdraw_value_checked);
        }else{
            holder.layout.setBackgroundResource(com.yg.step.R.drawable.bg_withdraw_value_normal);
        }

        // GONE on the other rows removes the flag from layout, so it takes no space there.
        if(position==0){
            holder.newer_flg.setVisibility(View.VISIBLE);
        }else{
            holder.newer_flg.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        // Ignores the layout id and the parent and always inflates item_withdraw_value without a
        // parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(com.yg.step.R.layout.item_withdraw_value,null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    /**
     * The layout id comes from the imported ConstraintLayout R, while the other ids name
     * com.yg.step.R explicitly.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView amount;
        TextView gold;
        ConstraintLayout layout;
        ConstraintLayout newer_flg;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            amount = itemView.findViewById(com.yg.step.R.id.tv_amount);
            gold = itemView.findViewById(com.yg.step.R.id.tv_gold);
            layout = itemView.findViewById(R.id.layout);
            newer_flg = itemView.findViewById(com.yg.step.R.id.newer_flg);

        }
    }
}
