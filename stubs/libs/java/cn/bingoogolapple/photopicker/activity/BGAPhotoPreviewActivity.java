/*
 * Stand-in for bga-photopicker's BGAPhotoPreviewActivity (cn.bingoogolapple, served by no registry):
 * pages through the photos (ViewPager2 + Glide) under a bar that shows "position/count".
 */
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BGAPhotoPreviewActivity extends AppCompatActivity {
    static final String PHOTOS = "EXTRA_PREVIEW_PHOTOS", POSITION = "EXTRA_CURRENT_POSITION";
    protected ArrayList<String> mPhotos;
    protected ViewPager2 mPager;
    private LinearLayout mBar;
    private TextView mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("图片预览");
        mPhotos = getIntent().getStringArrayListExtra(PHOTOS);
        if (mPhotos == null) mPhotos = new ArrayList<>();
        mBar = new LinearLayout(this);
        mIndex = addBarText(null);
        onCreateBar();
        mPager = new ViewPager2(this);
        mPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // A plain ImageView, so the photo can't be pinch-zoomed as it can in the library's
                // preview.
                ImageView view = new ImageView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Glide.with(holder.itemView).load(mPhotos.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return mPhotos.size();
            }
        });
        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                onPage(position);
            }
        });
        int position = getIntent().getIntExtra(POSITION, 0);
        mPager.setCurrentItem(position, false);
        onPage(position);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mBar);
        root.addView(mPager, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }

    /** Adds the subclass's views to the bar. */
    protected void onCreateBar() {
    }

    protected TextView addBarText(View.OnClickListener listener) {
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setOnClickListener(listener);
        mBar.addView(text, new LinearLayout.LayoutParams(0, -2, 1));
        return text;
    }

    /** Called when the shown photo changes. */
    protected void onPage(int position) {
        mIndex.setText((position + 1) + "/" + mPhotos.size());
    }

    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> photos) {
            mIntent.putStringArrayListExtra(PHOTOS, photos);
            return this;
        }

        public IntentBuilder previewPhoto(String photo) {
            ArrayList<String> photos = new ArrayList<>();
            photos.add(photo);
            return previewPhotos(photos);
        }

        public IntentBuilder currentPosition(int position) {
            mIntent.putExtra(POSITION, position);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }
}
