/*
 * Lists PoiBean places in a recycler, draws each row with AddressViewHolder, and reports a tap to
 * the item-click listener as an index into the data list.
 */
package com.valleto.qingchao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.valleto.qingchao.activity.publish.map.bean.PoiBean;

public class AddressAdapter extends RecyclerArrayAdapter<PoiBean> {

    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        AddressViewHolder viewHolder = new AddressViewHolder(parent);
        // The listener is checked once, when a holder is created, so a listener set after rows
        // exist is never attached to those rows.
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Header views take the first adapter positions, so subtracting their count
                    // gives the data index: position 3 with one header reports item 2.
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
