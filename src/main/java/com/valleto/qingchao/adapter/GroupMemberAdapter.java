/*
 * Recycler adapter that shows FansItem data through GroupMemberViewHolder rows and reports taps as
 * data indexes that skip header rows.
 */
package com.valleto.qingchao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.valleto.qingchao.bean.FansItem;

public class GroupMemberAdapter extends RecyclerArrayAdapter<FansItem> {

    public GroupMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        GroupMemberViewHolder viewHolder = new GroupMemberViewHolder(parent);
        // Taps are wired only when a listener is present as the holder is created.
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: adapter position 1 with one header reports item 0.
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
