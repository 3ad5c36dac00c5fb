/*
 * Lists withdrawal options from WithDrawInfo.ItemInfo as rows that show the amount in yuan and the
 * gold value. The row at checkedPosition is marked selected, and the first row gets a locked
 * background when isLock is 1. Taps only report onCode(position) to the registered ErrorCallback.
 * checkedPosition and isLock change only through their setters, and rows show the new values only
 * once they are rebound. R here is the ConstraintLayout library's R class, so app resources are
 * written with the full com.yg.step.R name.
 */
package com.yg.step.model.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R;
import androidx.recyclerview.widget.RecyclerView;

import com.yg.step.callback.ErrorCallback;
import com.yg.step.model.gold.WithDrawInfo;
import com.yg.step.utils.LogUtils;

import java.util.List;

public class WithDrawListAdaper extends RecyclerView.Adapter<WithDrawListAdaper.ViewHolder>{

    private List<WithDrawInfo.ItemInfo> list;
    private int resource;
    private ErrorCallback mOnItemClickListener;
    /**
     * Starts at 0, so the first option is selected before setCheckedPosition is called.
     */
    private int checkedPosition= 0;
    /**
     * Only the value 1 has an effect, and it is checked at bind time.
     */
    private int isLock;


    public WithDrawListAdaper(List<WithDrawInfo.ItemInfo> list, int resource){
        // Writes a warning-level log entry each time an adapter is built.
        LogUtils.logWarning("WithDrawListAdaper","初始化");
        this.list = list;
        this.resource = resource;
    }

    /**
     * Returns the last value given to setCheckedPosition, or 0; taps do not change it.
     */
    public int getCheckedPosition() {
        return checkedPosition;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_coin;
        TextView tv_coin;
        TextView tv_gold;

        ConstraintLayout layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_coin = itemView.findViewById(com.yg.step.R.id.iv_coin);

            tv_coin  = itemView.findViewById(com.yg.step.R.id.tv_coin);
            tv_gold = itemView.findViewById(com.yg.step.R.id.tv_gold);

            // This id resolves through the imported ConstraintLayout R, unlike the ids above.
            layout = itemView.findViewById(R.id.layout);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * There is no range check; a value outside 0 to getItemCount()-1 matches no row, so no row is
     * selected.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public void setOnItemClickListener(ErrorCallback onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull WithDrawListAdaper.ViewHolder holder, int position) {
        LogUtils.logWarning("WithDrawListAdaper","onBindViewHolder");
        WithDrawInfo.ItemInfo itemInfo = list.get(position);

        // For example, an amount of 1 shows as 1元, and the gold value is turned into text by
        // concatenation.
        holder.tv_coin.setText(itemInfo.getAmount()+"元");
        holder.tv_gold.setText(""+itemInfo.getGold());

        // Sets the layout's selected state, which state-list drawables in the layout can react to.
        if(position==checkedPosition) {
            holder.layout.setSelected(true);
        }else{
            holder.layout.setSelected(false);
        }


        // Only row 0 with isLock equal to 1 gets the locked background; the selected state set
        // above still applies.
        if(position==0&& isLock == 1){
                holder.layout.setBackgroundResource(com.yg.step.R.drawable.bg_withdraw_option_locked);
            }

        // The whole row is the tap target, and it reports its bound position.
        holder.layout.setOnClickListener(view->{
            if(mOnItemClickListener!=null){
                mOnItemClickListener.onCode(position);
            }
        });
    }

    @NonNull
    @Override
    public WithDrawListAdaper.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtils.logWarning("WithDrawListAdaper","onCreateViewHolder");
        // Inflated without a parent, so inflate does not apply layout parameters from a parent to
        // the row root.
        View view = LayoutInflater.from(parent.getContext()).inflate(resource,null);
        WithDrawListAdaper.ViewHolder holder = new WithDrawListAdaper.ViewHolder(view);

        return holder;
    }
}
