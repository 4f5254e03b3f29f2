/*
 * Adapter for activity rows drawn by HdbdViewHolder that adds an item-click hook and a top-three
 * rank badge. Each holder gets its click listener when it is created, and that listener turns the
 * holder's adapter position into a data index. Binding first fills the row through the base class,
 * then sets the badge from the context's isShowBangDan flag and the position.
 */
package com.valleto.qingchao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.bean.HuoDongItem;

public class HdbdAdapter extends RecyclerArrayAdapter<HuoDongItem> {
    public HdbdAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        HdbdViewHolder viewHolder = new HdbdViewHolder(parent);
        // The listener is attached only if mItemClickListener already exists when the holder is
        // created; holders made before a listener is set never get one.
        if(mItemClickListener != null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtracting headers.size() turns the adapter position into a data index:
                    // with one header, adapter position 3 is item 2.
                    mItemClickListener.onItemClick(viewHolder.getAdapterPosition() - headers.size());
                }
            });
        }
        return viewHolder;
    }

    /**
     * Positions 0, 1 and 2 get badges "1", "2" and "3" on round_shade_1 to round_shade_3. Every
     * other position, and every row when isShowBangDan is false, hides the badge, which also
     * clears a badge left on a recycled holder. The context must be a QcBaseActivity.
     */
    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        // setData leaves tv_index alone, so the badge is decided only in this method.
        super.OnBindViewHolder(holder, position);

        //隐藏排行
        if (!((QcBaseActivity) getContext()).isShowBangDan) {
            ((HdbdViewHolder) holder).tv_index.setVisibility(View.GONE);
        } else {
            //排行显示
            if(position == 0){
                ((HdbdViewHolder)holder).tv_index.setVisibility(View.VISIBLE);
                ((HdbdViewHolder)holder).tv_index.setText("1");
                ((HdbdViewHolder)holder).tv_index.setBackgroundResource(R.drawable.round_shade_1);
            }else if(position == 1){
                ((HdbdViewHolder)holder).tv_index.setVisibility(View.VISIBLE);
                ((HdbdViewHolder)holder).tv_index.setText("2");
                ((HdbdViewHolder)holder).tv_index.setBackgroundResource(R.drawable.round_shade_2);
            }else if(position == 2){
                ((HdbdViewHolder)holder).tv_index.setVisibility(View.VISIBLE);
                ((HdbdViewHolder)holder).tv_index.setText("3");
                ((HdbdViewHolder)holder).tv_index.setBackgroundResource(R.drawable.round_shade_3);
            }else {
                ((HdbdViewHolder)holder).tv_index.setVisibility(View.GONE);
            }
        }
    }
}
