// Stand-in for com.jude:easyrecyclerview's RecyclerArrayAdapter: a list adapter with a footer that
// asks for the next page when bound (setMore), or says there is none (setNoMore).
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected List<T> mObjects = new ArrayList<>();
    /** Header views ahead of the items; none are ever added, subclasses subtract its size. */
    protected ArrayList<View> headers = new ArrayList<>();
    protected OnItemClickListener mItemClickListener;
    private final Context context;
    private int moreRes, noMoreRes;
    /** Layout of the footer after the items: moreRes, noMoreRes, or 0 for none (paused). */
    private int footerRes;
    private boolean loadingMore;
    private OnLoadMoreListener loadMoreListener;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public List<T> getAllData() {
        return mObjects;
    }

    public void add(T item) {
        mObjects.add(item);
        notifyDataSetChanged();
    }

    /** An empty batch means the end: the no-more footer replaces the load-more one. */
    public void addAll(Collection<? extends T> items) {
        if (items != null) mObjects.addAll(items);
        footerRes = items == null || items.isEmpty() ? noMoreRes : moreRes;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        moreRes = footerRes = layoutRes;
        loadMoreListener = listener;
    }

    public void setNoMore(int layoutRes) {
        noMoreRes = layoutRes;
    }

    /** Hides the footer and stops asking for pages until the next addAll. */
    public void pauseMore() {
        footerRes = 0;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (footerRes != 0 && !mObjects.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mObjects.size() ? 0 : footerRes;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? OnCreateViewHolder(parent, viewType) : new BaseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < mObjects.size()) {
            OnBindViewHolder(holder, position);
        } else if (footerRes == moreRes && !loadingMore) {
            loadingMore = true;
            // Posted: the listener may change the adapter, which is not allowed during a bind.
            new Handler(Looper.getMainLooper()).post(loadMoreListener::onLoadMore);
        }
    }
}
