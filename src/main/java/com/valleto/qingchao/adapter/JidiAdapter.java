/*
 * Supplies JidiViewHolder rows to a RecyclerArrayAdapter list and forwards row clicks to the
 * adapter's item click listener as an index into the data, not counting header views.
 */
package com.valleto.qingchao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.valleto.qingchao.bean.JidiItem;

public class JidiAdapter extends RecyclerArrayAdapter<JidiItem> {
    public JidiAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        JidiViewHolder viewHolder = new JidiViewHolder(parent);
        // A click handler is attached only if a listener is already set when the holder is
        // created.
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time and shifted past the headers, e.g.
                    // adapter position 3 with one header reports item 2.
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
