/*
 * Stand-in for bga-photopicker's BGASortableNinePhotoLayout (cn.bingoogolapple, served by no registry):
 * up to nine photos, each with a delete mark, then an add cell; long-press drag reorders them.
 * Taps only call the delegate, which changes the data.
 */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BGASortableNinePhotoLayout extends BGAPhotoGrid {
    private static final int MAX = 9, ALL = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    private Delegate mDelegate;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ALL, 0) {
            @Override
            public int getDragDirs(RecyclerView rv, ViewHolder vh) {
                return vh.getAdapterPosition() < mData.size() ? ALL : 0;
            }

            @Override
            public boolean onMove(RecyclerView rv, ViewHolder from, ViewHolder to) {
                int f = from.getAdapterPosition(), t = to.getAdapterPosition();
                if (t >= mData.size()) return false;
                mData.add(t, mData.remove(f));
                getAdapter().notifyItemMoved(f, t);
                if (mDelegate != null) mDelegate.onNinePhotoItemExchanged(BGASortableNinePhotoLayout.this, f, t, mData);
                return true;
            }

            @Override
            public void onSwiped(ViewHolder vh, int direction) {
            }
        }).attachToRecyclerView(this);
    }

    @Override
    protected int cellCount() {
        // The limit here is fixed at nine, and the add cell and delete marks always show. The
        // library's layout lets the limit be changed with setMaxItemCount, where nine is only the
        // default, and lets editing and the add cell be turned off with setEditable and
        // setPlusEnable.
        return mData.size() < MAX ? mData.size() + 1 : MAX;
    }

    @Override
    protected void bind(Cell cell, int position) {
        boolean add = position == mData.size();
        if (add) {
            Glide.with(cell.img).clear(cell.img);
            cell.img.setImageResource(android.R.drawable.ic_input_add);
        } else {
            show(cell.img, mData.get(position));
            cell.label.setText("✕");
            ((FrameLayout.LayoutParams) cell.label.getLayoutParams()).gravity = Gravity.TOP | Gravity.END;
            cell.label.setVisibility(VISIBLE);
            cell.label.setOnClickListener(v -> {
                int p = cell.getAdapterPosition();
                if (mDelegate != null) mDelegate.onClickDeleteNinePhotoItem(this, v, p, mData.get(p), mData);
            });
        }
        cell.itemView.setOnClickListener(v -> {
            int p = cell.getAdapterPosition();
            if (mDelegate == null) return;
            if (p == mData.size()) mDelegate.onClickAddNinePhotoItem(this, v, p, mData);
            else mDelegate.onClickNinePhotoItem(this, v, p, mData.get(p), mData);
        });
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** Shows a copy of photos (null: none). */
    public void setData(ArrayList<String> photos) {
        mData.clear();
        addMoreData(photos);
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) mData.addAll(photos);
        getAdapter().notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return mData;
    }

    public int getItemCount() {
        return mData.size();
    }

    public int getMaxItemCount() {
        return MAX;
    }

    public void removeItem(int position) {
        mData.remove(position);
        getAdapter().notifyDataSetChanged();
    }

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }
}
