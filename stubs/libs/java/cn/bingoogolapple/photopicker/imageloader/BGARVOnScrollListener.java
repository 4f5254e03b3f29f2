/* Stand-in for bga-photopicker's BGARVOnScrollListener (cn.bingoogolapple, served by no registry): pauses Glide while the list scrolls. */
package cn.bingoogolapple.photopicker.imageloader;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class BGARVOnScrollListener extends RecyclerView.OnScrollListener {
    private final Activity mActivity;

    public BGARVOnScrollListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) Glide.with(mActivity).resumeRequests();
        else Glide.with(mActivity).pauseRequests();
    }
}
