/* Stand-in for YImagePicker's ImagePicker (com.ypx.yimagepicker, served by no registry): crop() opens SingleCropActivity. */
package com.ypx.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public class ImagePicker {
    // The crop in progress; one at a time.
    static IPickerPresenter presenter;
    static CropConfig config;
    static OnImagePickCompleteListener listener;

    public static void crop(Activity activity, IPickerPresenter presenter, CropConfig config, String path, OnImagePickCompleteListener listener) {
        ImagePicker.presenter = presenter;
        ImagePicker.config = config;
        ImagePicker.listener = listener;
        activity.startActivity(new Intent(activity, SingleCropActivity.class).putExtra(SingleCropActivity.PATH, path));
    }
}
