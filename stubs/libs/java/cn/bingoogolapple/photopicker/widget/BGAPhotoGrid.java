/*
 * Part of the bga-photopicker stand-in (cn.bingoogolapple, served by no registry): a three-column grid
 * of square photo cells (Glide), the base of the nine-photo layouts and of the picker's list.
 */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public abstract class BGAPhotoGrid extends RecyclerView {
    protected final ArrayList<String> mData = new ArrayList<>();

    public BGAPhotoGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(new Adapter<Cell>() {
            @Override
            public Cell onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Cell(parent.getContext());
            }

            @Override
            public void onBindViewHolder(Cell cell, int position) {
                cell.label.setVisibility(GONE);
                bind(cell, position);
            }

            @Override
            public int getItemCount() {
                return cellCount();
            }
        });
    }

    protected int cellCount() {
        return mData.size();
    }

    /** Fills a cell; the label starts hidden. */
    protected abstract void bind(Cell cell, int position);

    protected static void show(ImageView view, String path) {
        Glide.with(view).load(path).centerCrop().placeholder(new ColorDrawable(Color.LTGRAY)).into(view);
    }

    public static class Cell extends ViewHolder {
        public final ImageView img;
        public final TextView label;

        Cell(Context context) {
            super(new FrameLayout(context) {
                @Override
                protected void onMeasure(int widthSpec, int heightSpec) {
                    super.onMeasure(widthSpec, widthSpec);
                }
            });
            FrameLayout root = (FrameLayout) itemView;
            root.setPadding(4, 4, 4, 4);
            img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER); // Glide crops photos to the cell itself
            root.addView(img, new FrameLayout.LayoutParams(-1, -1));
            label = new TextView(context);
            label.setTextColor(Color.WHITE);
            label.setTextSize(18);
            label.setBackgroundColor(0x80000000);
            label.setPadding(12, 4, 12, 4);
            root.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        }
    }
}
