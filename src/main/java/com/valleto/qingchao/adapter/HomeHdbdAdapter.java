/*
 * Adapter for home rows of HdbdItem, each inflated by HomeHdbdViewHolder. A click listener is
 * added when a holder is created, but only if mItemClickListener is set by then; it reports the
 * adapter position minus headers.size(), so with one header, adapter position 1 is item 0. Binding
 * adds nothing beyond the base class.
 */
package com.valleto.qingchao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.valleto.qingchao.bean.HdbdItem;

public class HomeHdbdAdapter extends RecyclerArrayAdapter<HdbdItem> {
    public HomeHdbdAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        HomeHdbdViewHolder viewHolder = new HomeHdbdViewHolder(parent);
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
