/*
 * Creates ScoreDetailViewHolder rows for a list of ScoreItem entries and reports row clicks as
 * data indexes that exclude header views.
 */
package com.valleto.qingchao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.valleto.qingchao.bean.ScoreItem;

public class ScoreDetailAdapter extends RecyclerArrayAdapter<ScoreItem> {
    public ScoreDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        ScoreDetailViewHolder viewHolder = new ScoreDetailViewHolder(parent);
        // Holders built before a click listener is set get no click handler, since the check
        // happens only here at creation.
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows the row if items move, and
                    // subtracting headers.size() turns it into a data index.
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
