/*
 * Adapter for activity rows drawn by HdxsViewHolder. A click listener is attached when a holder is
 * created, but only if mItemClickListener is already set; it reports the adapter position minus
 * headers.size() as the data index. Binding does nothing beyond the base class's setData.
 */
package com.valleto.qingchao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.valleto.qingchao.bean.HuoDongItem;

public class HdxsAdapter extends RecyclerArrayAdapter<HuoDongItem> {
    public HdxsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        HdxsViewHolder viewHolder = new HdxsViewHolder(parent);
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
    }
}
