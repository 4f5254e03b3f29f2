/*
 * Stand-in for bga-photopicker's BGAPhotoHelper (cn.bingoogolapple, served by no registry): builds the
 * gallery, camera and crop intents and keeps the camera and crop file paths. File Uris go through the
 * FileProvider "<package>.bga_photo_picker.file_provider" (res/xml/bga_pp_file_paths).
 */
package cn.bingoogolapple.photopicker.util;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import cn.bingoogolapple.baseadapter.BGABaseAdapterUtil;
import okio.Okio;

public class BGAPhotoHelper {
    private static final String CAMERA = "bga_pp_camera_file_path", CROP = "bga_pp_crop_file_path";
    private final File mCameraDir;
    private String mCameraFilePath, mCropFilePath;

    public BGAPhotoHelper(File cameraDir) {
        mCameraDir = cameraDir;
    }

    public static void onSaveInstanceState(BGAPhotoHelper helper, Bundle state) {
        state.putString(CAMERA, helper.mCameraFilePath);
        state.putString(CROP, helper.mCropFilePath);
    }

    public static void onRestoreInstanceState(BGAPhotoHelper helper, Bundle state) {
        helper.mCameraFilePath = state.getString(CAMERA);
        helper.mCropFilePath = state.getString(CROP);
    }

    /** The file behind a file: or content: Uri; content that has no file is copied to the external cache. */
    public static String getFilePathFromUri(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Context app = BGABaseAdapterUtil.getApp();
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).canRead()) return c.getString(0);
        }
        File copy = new File(app.getExternalCacheDir(), "bga_pp_" + System.currentTimeMillis() + ".jpg");
        Okio.buffer(Okio.source(app.getContentResolver().openInputStream(uri))).readAll(Okio.sink(copy));
        return copy.getAbsolutePath();
    }

    public Intent getChooseSystemGalleryIntent() {
        return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    }

    public Intent getTakePhotoIntent() {
        File file = newFile("");
        mCameraFilePath = file.getAbsolutePath();
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uriOf(file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public Intent getCropIntent(String inputFilePath, int width, int height) {
        File file = newFile("_crop");
        mCropFilePath = file.getAbsolutePath();
        Uri out = uriOf(file);
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uriOf(new File(inputFilePath)), "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", width).putExtra("outputY", height).putExtra("scale", true)
                .putExtra("return-data", false).putExtra("outputFormat", "JPEG").putExtra(MediaStore.EXTRA_OUTPUT, out)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(null, out));
        return intent;
    }

    public String getCameraFilePath() {
        return mCameraFilePath;
    }

    public String getCropFilePath() {
        return mCropFilePath;
    }

    public void deleteCameraFile() {
        delete(mCameraFilePath);
        mCameraFilePath = null;
    }

    public void deleteCropFile() {
        delete(mCropFilePath);
        mCropFilePath = null;
    }

    private static void delete(String path) {
        if (path != null) new File(path).delete();
    }

    private File newFile(String suffix) {
        mCameraDir.mkdirs();
        return new File(mCameraDir, "IMG_" + System.currentTimeMillis() + suffix + ".jpg");
    }

    private static Uri uriOf(File file) {
        Context app = BGABaseAdapterUtil.getApp();
        // Goes through the FileProvider on every API level, whereas the library's helper gives a
        // plain file: Uri below Android N.
        return FileProvider.getUriForFile(app, app.getPackageName() + ".bga_photo_picker.file_provider", file);
    }
}
