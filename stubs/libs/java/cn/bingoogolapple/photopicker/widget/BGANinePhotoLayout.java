/*
 * Stand-in for bga-photopicker's BGANinePhotoLayout (cn.bingoogolapple, served by no registry): shows up
 * to nine photos, the ninth with "+N" while more are hidden (a tap there asks the delegate to expand).
 */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BGANinePhotoLayout extends BGAPhotoGrid {
    private static final int MAX = 9;
    private Delegate mDelegate;
    private boolean mExpand;
    private int mClickPosition;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int cellCount() {
        return mExpand ? mData.size() : Math.min(mData.size(), MAX);
    }

    @Override
    protected void bind(Cell cell, int position) {
        show(cell.img, mData.get(position));
        boolean more = !mExpand && position == MAX - 1 && mData.size() > MAX;
        if (more) {
            cell.label.setText("+" + (mData.size() - MAX));
            cell.label.setVisibility(VISIBLE);
        }
        cell.itemView.setOnClickListener(v -> {
            if (mDelegate == null) return;
            mClickPosition = cell.getAdapterPosition();
            if (more) mDelegate.onClickExpand(this, v, mClickPosition, getCurrentClickItem(), mData);
            else mDelegate.onClickNinePhotoItem(this, v, mClickPosition, getCurrentClickItem(), mData);
        });
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** Shows a copy of photos (null: none). */
    public void setData(ArrayList<String> photos) {
        mData.clear();
        if (photos != null) mData.addAll(photos);
        flushItems();
    }

    public ArrayList<String> getData() {
        return mData;
    }

    public int getItemCount() {
        return mData.size();
    }

    public String getCurrentClickItem() {
        return mData.get(mClickPosition);
    }

    public int getCurrentClickItemPosition() {
        return mClickPosition;
    }

    public void setIsExpand(boolean expand) {
        mExpand = expand;
    }

    public void flushItems() {
        getAdapter().notifyDataSetChanged();
    }

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);

        void onClickExpand(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }
}
