package com.valleto.qingchao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.valleto.qingchao.bean.HuoDongItem;

public class HuoDongAdapter extends RecyclerArrayAdapter<HuoDongItem> {

    public HuoDongAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        HuoDongViewHolder viewHolder = new HuoDongViewHolder(parent);
        if(mItemClickListener != null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(viewHolder.getAdapterPosition() - headers.size());
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        super.OnBindViewHolder(holder, position);
        ((HuoDongViewHolder)holder).padding.setVisibility(View.GONE);
        // Horizontal padding is half the layout's own left padding, read once by the holder, so
        // every bind gives the same result. The last item also gets twice that left padding at the
        // bottom.
        int lpleft = ((HuoDongViewHolder)holder).lpleft;
        // For example, a left padding of 20 gives 10 on each side, plus 40 at the bottom of the
        // last item.
        if(position == mObjects.size() - 1){
            ((HuoDongViewHolder)holder).rl_container_view.setPadding(lpleft / 2, 0, lpleft / 2, lpleft * 2);
        }else{
            ((HuoDongViewHolder)holder).rl_container_view.setPadding(lpleft / 2, 0, lpleft / 2, 0);
        }
    }
}
