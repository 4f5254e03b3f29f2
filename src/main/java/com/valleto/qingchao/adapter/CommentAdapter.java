/*
 * Recycler adapter for CommentItem rows. It creates CommentViewHolder rows and passes taps to the
 * click listener with header rows left out of the index.
 */
package com.valleto.qingchao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.valleto.qingchao.bean.CommentItem;

public class CommentAdapter extends RecyclerArrayAdapter<CommentItem> {

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        CommentViewHolder viewHolder = new CommentViewHolder(parent);
        // Taps are wired only if a listener already exists when the holder is made, e.g. adapter
        // position 2 under one header reports item 1.
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(viewHolder.getAdapterPosition() - headers.size());
                }
            });
        }
        return viewHolder;
    }

    /**
     * Adds nothing to the base class binding.
     */
    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        super.OnBindViewHolder(holder, position);


    }
}
