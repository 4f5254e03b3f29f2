/*
 * Stand-in for bga-baseadapter's BGAViewHolderHelper (cn.bingoogolapple, served by no registry):
 * here also the ViewHolder of BGARecyclerViewAdapter.
 */
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BGAViewHolderHelper extends RecyclerView.ViewHolder {
    public BGAViewHolderHelper(View itemView) {
        super(itemView);
    }

    /**
     * Searches itemView on every call, unlike the library's helper, which caches the views it has
     * found.
     */
    public <T extends View> T getView(int id) {
        return itemView.findViewById(id);
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    public void setText(int id, CharSequence text) {
        getTextView(id).setText(text);
    }

    public void setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }

    public void setImageResource(int id, int resId) {
        getImageView(id).setImageResource(resId);
    }
}
