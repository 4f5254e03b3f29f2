/*
 * Supplies the ypx ImagePicker with how to load thumbnails and previews through Glide, show tips
 * as Toasts and show a LoadingDailog during loading or cropping. Every intercept hook returns
 * false, so the picker's own completion, cancel, item, and camera handling always proceeds.
 */
package com.valleto.qingchao.view.style;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.tu.loadingdialog.LoadingDailog;
import com.bumptech.glide.Glide;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.PickerUiConfig;
import com.ypx.imagepicker.bean.ProgressSceneEnum;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;

/**
 * ypx ImagePicker 的微信风格配置：Glide 显示图片，默认界面，不拦截任何点击
 */
public class WeChatPresenter implements IPickerPresenter {

    @Override
    public void displayImage(View view, ImageItem item, int size, boolean fromLarge) {
        // Full-screen previews load at the image's own size; grid thumbnails are limited to the
        // cell size given by the picker.
        if (fromLarge) Glide.with(view).load(item.path).into((ImageView) view);
        else Glide.with(view).load(item.path).override(size).into((ImageView) view);
    }

    @Override
    public PickerUiConfig getUiConfig(Context context) {
        // A fresh PickerUiConfig leaves the picker's default look unchanged.
        return new PickerUiConfig();
    }

    @Override
    public void tip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void overMaxCountTip(Context context, int maxCount) {
        // Goes through tip, so the limit message appears as a short Toast.
        tip(context, "最多只能选择" + maxCount + "张图片");
    }

    @Override
    public DialogInterface showProgressDialog(Activity activity, ProgressSceneEnum scene) {
        // The crop scene shows a cropping message; every other scene shows a generic loading
        // message.
        LoadingDailog dialog = new LoadingDailog.Builder(activity)
                .setMessage(scene == ProgressSceneEnum.crop ? "正在裁剪..." : "加载中...").create();
        dialog.show();
        // Returned so the picker can dismiss the same dialog when its work ends.
        return dialog;
    }

    @Override
    public boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> selectedList, BaseSelectConfig selectConfig) {
        // false lets the picker return the selection to its caller as usual.
        return false;
    }

    @Override
    public boolean interceptPickerCancel(Activity activity, ArrayList<ImageItem> selectedList) {
        return false;
    }

    @Override
    public boolean interceptItemClick(Activity activity, ImageItem imageItem, ArrayList<ImageItem> selectImageList,
                                      ArrayList<ImageItem> allSetImageList, BaseSelectConfig selectConfig, boolean isClickCheckBox) {
        return false;
    }

    @Override
    public boolean interceptCameraClick(Activity activity) {
        return false;
    }
}
