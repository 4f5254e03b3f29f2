/*
 * Stand-in for bga-photopicker's BGAPhotoPickerPreviewActivity (cn.bingoogolapple, served by no
 * registry): the preview with a select toggle for the shown photo; it always returns the selection.
 */
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class BGAPhotoPickerPreviewActivity extends BGAPhotoPreviewActivity {
    private static final String SELECTED = "EXTRA_SELECTED_PHOTOS", MAX = "EXTRA_MAX_CHOOSE_COUNT";
    private ArrayList<String> mSelected;
    private int mMax;
    private TextView mCheck, mDone;

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent.getStringArrayListExtra(SELECTED);
    }

    @Override
    protected void onCreateBar() {
        mSelected = getIntent().getStringArrayListExtra(SELECTED);
        if (mSelected == null) mSelected = new ArrayList<>();
        mMax = getIntent().getIntExtra(MAX, 1);
        mCheck = addBarText(v -> toggle(mPhotos.get(mPager.getCurrentItem())));
        mDone = addBarText(v -> finish());
    }

    private void toggle(String photo) {
        if (!mSelected.remove(photo)) {
            if (mSelected.size() >= mMax) {
                Toast.makeText(this, "最多只能选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            mSelected.add(photo);
        }
        onPage(mPager.getCurrentItem());
    }

    @Override
    protected void onPage(int position) {
        super.onPage(position);
        mCheck.setText(mSelected.contains(mPhotos.get(position)) ? "☑ 已选" : "☐ 选择");
        mDone.setText("完成(" + mSelected.size() + "/" + mMax + ")");
    }

    @Override
    public void finish() {
        // Sets RESULT_OK for back as well as for 完成, whereas the library's preview returns
        // RESULT_CANCELED, with the selection, when it is left by back.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(SELECTED, mSelected));
        super.finish();
    }

    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> photos) {
            mIntent.putStringArrayListExtra(PHOTOS, photos);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> photos) {
            mIntent.putStringArrayListExtra(SELECTED, photos == null ? null : new ArrayList<>(photos));
            return this;
        }

        public IntentBuilder maxChooseCount(int count) {
            mIntent.putExtra(MAX, count);
            return this;
        }

        public IntentBuilder currentPosition(int position) {
            mIntent.putExtra(POSITION, position);
            return this;
        }

        /** Only the picker's own camera flow differs by it; this preview ignores it. */
        public IntentBuilder isFromTakePhoto(boolean fromTakePhoto) {
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }
}
