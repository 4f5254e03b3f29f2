/*
 * Stand-in for bga-photopicker's BGAPhotoPickerActivity (cn.bingoogolapple, served by no registry):
 * a grid of the images found (cameraFileDir, the app's external files and pictures dirs, MediaStore),
 * with a camera cell when cameraFileDir is given; "完成" returns the chosen paths.
 */
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.bingoogolapple.photopicker.imageloader.BGARVOnScrollListener;
import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;
import cn.bingoogolapple.photopicker.widget.BGAPhotoGrid;

public class BGAPhotoPickerActivity extends AppCompatActivity {
    private static final String SELECTED = "EXTRA_SELECTED_PHOTOS", DIR = "EXTRA_CAMERA_FILE_DIR",
            MAX = "EXTRA_MAX_CHOOSE_COUNT", PAUSE = "EXTRA_PAUSE_ON_SCROLL";
    private ArrayList<String> mSelected;
    private int mMax;
    private BGAPhotoHelper mCamera;
    private TextView mDone;

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent.getStringArrayListExtra(SELECTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        mSelected = getIntent().getStringArrayListExtra(SELECTED);
        if (mSelected == null) mSelected = new ArrayList<>();
        mMax = getIntent().getIntExtra(MAX, 1);
        File dir = (File) getIntent().getSerializableExtra(DIR);
        if (dir != null) mCamera = new BGAPhotoHelper(dir);
        int first = dir == null ? 0 : 1;
        // Puts every found image into one list, whereas the library's picker groups them by folder
        // and lets the user switch between albums.
        ArrayList<String> photos = findPhotos(dir);
        BGAPhotoGrid grid = new BGAPhotoGrid(this, null) {
            {
                mData.addAll(photos);
            }

            @Override
            protected int cellCount() {
                return first + mData.size();
            }

            @Override
            protected void bind(Cell cell, int position) {
                if (position < first) {
                    Glide.with(cell.img).clear(cell.img);
                    cell.img.setImageResource(android.R.drawable.ic_menu_camera);
                    cell.itemView.setOnClickListener(v -> takePhoto());
                    return;
                }
                String path = mData.get(position - first);
                show(cell.img, path);
                if (mSelected.contains(path)) {
                    cell.label.setText(String.valueOf(mSelected.indexOf(path) + 1));
                    cell.label.setVisibility(VISIBLE);
                }
                cell.itemView.setOnClickListener(v -> {
                    toggle(path);
                    getAdapter().notifyDataSetChanged();
                });
            }
        };
        if (getIntent().getBooleanExtra(PAUSE, false)) grid.addOnScrollListener(new BGARVOnScrollListener(this));
        mDone = new TextView(this);
        mDone.setGravity(Gravity.END);
        mDone.setPadding(32, 32, 32, 32);
        mDone.setOnClickListener(v -> done());
        updateDone();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mDone);
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }

    /** Image files in dir and the app's external files dirs (newest first), then MediaStore's images. */
    private ArrayList<String> findPhotos(File dir) {
        LinkedHashSet<String> found = new LinkedHashSet<>();
        for (File d : new File[]{dir, getExternalFilesDir(Environment.DIRECTORY_PICTURES), getExternalFilesDir(null)}) {
            File[] files = d == null ? null : d.listFiles();
            if (files == null) continue;
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File f : files) if (f.getName().matches("(?i).+\\.(jpe?g|png|webp|gif|bmp)")) found.add(f.getAbsolutePath());
        }
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) if (c.getString(0) != null) found.add(c.getString(0));
        }
        return new ArrayList<>(found);
    }

    private void toggle(String path) {
        if (!mSelected.remove(path)) {
            if (mSelected.size() >= mMax) {
                if (mMax != 1) {
                    Toast.makeText(this, "最多只能选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                mSelected.clear();
            }
            mSelected.add(path);
        }
        updateDone();
    }

    private void updateDone() {
        mDone.setText("完成(" + mSelected.size() + "/" + mMax + ")");
    }

    private void takePhoto() {
        try {
            startActivityForResult(mCamera.getTakePhotoIntent(), 1);
        } catch (Exception e) {
            Toast.makeText(this, "当前设备不支持拍照", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        // Adds the new photo to the selection (clearing it when full) and returns at once; the
        // library's picker first opens its preview for the new photo.
        if (mSelected.size() >= mMax) mSelected.clear();
        mSelected.add(mCamera.getCameraFilePath());
        done();
    }

    /** Returns the chosen paths; with none chosen the result stays RESULT_CANCELED. */
    private void done() {
        if (!mSelected.isEmpty()) setResult(RESULT_OK, new Intent().putStringArrayListExtra(SELECTED, mSelected));
        finish();
    }

    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPickerActivity.class);
        }

        public IntentBuilder cameraFileDir(File dir) {
            mIntent.putExtra(DIR, dir);
            return this;
        }

        public IntentBuilder maxChooseCount(int count) {
            mIntent.putExtra(MAX, count);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> photos) {
            mIntent.putStringArrayListExtra(SELECTED, photos == null ? null : new ArrayList<>(photos));
            return this;
        }

        public IntentBuilder pauseOnScroll(boolean pause) {
            mIntent.putExtra(PAUSE, pause);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }
}
