/* Stand-in for bga-baseadapter's BGARecyclerViewAdapter (cn.bingoogolapple, served by no registry). */
package cn.bingoogolapple.baseadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BGARecyclerViewAdapter<M> extends RecyclerView.Adapter<BGAViewHolderHelper> {
    private final RecyclerView mRecyclerView;
    private final int mItemLayoutId;
    private final List<M> mData = new ArrayList<>();
    private BGAOnRVItemClickListener mListener;

    public BGARecyclerViewAdapter(RecyclerView recyclerView, int itemLayoutId) {
        mRecyclerView = recyclerView;
        mItemLayoutId = itemLayoutId;
    }

    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    @Override
    public BGAViewHolderHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates mItemLayoutId whatever viewType is, unlike the library's adapter, which
        // inflates the layout named by viewType, so overriding getItemViewType changes nothing
        // here.
        BGAViewHolderHelper h = new BGAViewHolderHelper(LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false));
        h.itemView.setOnClickListener(v -> {
            if (mListener != null) mListener.onRVItemClick(mRecyclerView, v, h.getAdapterPosition());
        });
        return h;
    }

    @Override
    public void onBindViewHolder(BGAViewHolderHelper helper, int position) {
        fillData(helper, position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnRVItemClickListener(BGAOnRVItemClickListener listener) {
        mListener = listener;
    }

    public M getItem(int position) {
        return mData.get(position);
    }

    public List<M> getData() {
        return mData;
    }

    /** Replaces the items with a copy of data (null: none). */
    public void setData(List<M> data) {
        mData.clear();
        if (data != null) mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
