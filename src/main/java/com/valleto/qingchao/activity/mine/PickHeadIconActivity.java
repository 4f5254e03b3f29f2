/*
 * Lets the user replace their avatar with a photo from the gallery or the camera. A tap passes a
 * permission check and then opens the system picker or the camera. onActivityResult hands the
 * returned file path to toCrop, and uploadHeadicon compresses the square crop and posts it as a
 * multipart file with the session token. A successful reply's avatarUrl is written into the cached
 * UserInfo in AccountManager and loaded into the preview. BGAPhotoHelper holds the camera and crop
 * file paths, which are saved with the instance state and deleted when handing a result to the
 * crop step fails.
 */
package com.valleto.qingchao.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.bean.UserInfo;
import com.valleto.qingchao.utils.ImageUtil;
import com.valleto.qingchao.view.style.WeChatPresenter;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that results forwarded from
 * onRequestPermissionsResult reach this screen.
 */
@DarkStatusBarTheme(true)
@Layout(R.layout.activity_system_gallery_crop)
public class PickHeadIconActivity extends QcBaseActivity implements EasyPermissions.PermissionCallbacks {



    private ImageView mAvatarIv;
    private BGAPhotoHelper mPhotoHelper;
    /**
     * Activity request codes. The permission codes below reuse 1 and 2, but those come back
     * through onRequestPermissionsResult, not onActivityResult, so the values never meet.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    private static final int REQUEST_CODE_CROP = 3;

    private static final int REQUEST_CODE_PERMISSION_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PERMISSION_TAKE_PHOTO = 2;
    private WeChatPresenter weChatPresenter;
    private File mTempFile;//文件


    @Override
    public void initViews() {
        super.initViews();
        mAvatarIv = findViewById(R.id.iv_system_gallery_crop_avatar);
        weChatPresenter = new WeChatPresenter();
        // Camera and crop files are kept in this app-specific folder, which is created if it is
        // missing and given to the helper.
        File takePhotoDir = new File(getExternalFilesDir(null), "BGAPhotoPickerTakePhoto");

        if (!takePhotoDir.exists()){
            takePhotoDir.mkdirs();
        }
        mPhotoHelper = new BGAPhotoHelper(takePhotoDir);

        mTempFile = new File(getExternalFilesDir("img"),"scan.jpg");

        tv_title.setText("设置头像");
        // Shows the cached avatar first, with a placeholder while it loads.
        Glide.with(PickHeadIconActivity.this).load(AccountManager.getInstance().getUserInfo().avatar).placeholder(R.mipmap.meeting_head).into(mAvatarIv);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper's file paths have to survive if this screen is recreated while the camera or
        // gallery is open.
        super.onSaveInstanceState(outState);
        // 保存图片选择器的状态
        BGAPhotoHelper.onSaveInstanceState(mPhotoHelper, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 恢复图片选择器的状态
        BGAPhotoHelper.onRestoreInstanceState(mPhotoHelper, savedInstanceState);
    }


    /**
     * Dispatches on the id of the tapped view; other ids do nothing.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tv_system_gallery_crop_choose) {
            choosePhoto();
        } else if (v.getId() == R.id.tv_system_gallery_crop_take_photo) {
            takePhoto();
        }
    }

    /**
     * Once the permission is granted, EasyPermissions calls this method again, so the user does
     * not need a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_CHOOSE_PHOTO)
    public void choosePhoto() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startActivityForResult(mPhotoHelper.getChooseSystemGalleryIntent(), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "请开起存储空间权限，以正常使用 Demo", REQUEST_CODE_PERMISSION_CHOOSE_PHOTO, perms);
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_TAKE_PHOTO)
    public void takePhoto() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            try {
                // Building or starting the camera intent can throw, for example when no camera app
                // is present; a not-supported message is shown instead.
                startActivityForResult(mPhotoHelper.getTakePhotoIntent(), REQUEST_CODE_TAKE_PHOTO);
            } catch (Exception e) {
                BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_take_photo);
            }
        } else {
            EasyPermissions.requestPermissions(this, "请开起存储空间和相机权限，以正常使用 Demo", REQUEST_CODE_PERMISSION_TAKE_PHOTO, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK do nothing, except for the crop code further down.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                try {
                    // A result with no intent throws here and is caught like any other failure.
                    toCrop(BGAPhotoHelper.getFilePathFromUri(data.getData()));
                } catch (Exception e) {
                    mPhotoHelper.deleteCropFile();
                    BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_crop);
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                try {
                    // The photo is read from the helper's camera file path.
                    toCrop(mPhotoHelper.getCameraFilePath());

                } catch (Exception e) {
                    // Both temporary files are removed so that a failed attempt leaves neither
                    // file behind.
                    mPhotoHelper.deleteCameraFile();
                    mPhotoHelper.deleteCropFile();
                    BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_crop);
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CODE_CROP) {
                // Uploads the helper's crop file with the same request and reply handling as
                // uploadHeadicon, but without compressing it first.
                LogUtils.e(mPhotoHelper.getCropFilePath()+"code_crop");
                if (!StringUtils.isEmpty(mPhotoHelper.getCropFilePath())) {
                    File file = new File(mPhotoHelper.getCropFilePath());
                    // Whether the file exists is only logged; the upload is sent either way.
                    if (file.exists()) {
                        LogUtils.e("存在");
                    } else {
                        LogUtils.e("文件不存在");
                    }
                    OkHttpUtils.post()
                            .url(getString(R.string.api_host) + "portal/user/uploadAvatar")
                            .addHeader("apptoken", AccountManager.getInstance().getToken())
                            .addFile("avatar", file.getName(), file)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Response response, Exception e, int id) {
                                    LogUtils.e(response);
                                    LogUtils.e(e.getMessage());
                                    toast(e.getMessage());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    LogUtils.e(response);
                                    LogUtils.e("上传成功" + response + "--" + file.exists());

                                    // "data" is read as a string and parsed a second time, so the
                                    // response must carry data as JSON that holds avatarUrl; an
                                    // error reply has no data, and its msg is shown instead.
                                    String data = JSONObject.parseObject(response).getString("data");
                                    if (data == null) {
                                        toast(JSONObject.parseObject(response).getString("msg"));
                                        return;
                                    }
                                    String avatar = JSONObject.parseObject(data).getString("avatarUrl");

                                    UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                                    userInfo.avatar = avatar;
                                    AccountManager.getInstance().setUserInfo(userInfo);

                                    // Glide refuses to start a load for a destroyed activity, so
                                    // the preview is updated only while this screen is alive.
                                    if (!isDestroyed()) Glide.with(PickHeadIconActivity.this).load(avatar).into(mAvatarIv);
                                }
                            });
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            // When a crop result is not OK, its temporary camera and crop files are deleted.
            mPhotoHelper.deleteCameraFile();
            mPhotoHelper.deleteCropFile();
        }
    }

    @Override
    public void setEvents() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions rerun the @AfterPermissionGranted method once every
        // permission it asked for is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PickHeadIconActivity.this);
    }

    /**
     * Empty: a grant is handled by the annotated methods, and a denial simply leaves nothing
     * started.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }



    private void toCrop(String path){
        CropConfig cropConfig = new CropConfig();
        // 100 by 100 gives a square crop; the crop rectangle sits 20 in from the edges and is not
        // circular.
        cropConfig.setCropRatio(100,100);
        cropConfig.setCropRectMargin(20);
        cropConfig.setCircle(false);
        cropConfig.setCropStyle(2);
        // The crop runs in ImagePicker's own screen, and its outcome comes back to the listener
        // below.
        ImagePicker.crop(PickHeadIconActivity.this, new WeChatPresenter(),
                cropConfig, path,new OnImagePickCompleteListener2() {
                    @Override
                    public void onPickFailed(PickerError error) {
                        toast(error.getMessage());
                    }

                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        // Only the first item's crop path is used; it is logged and then uploaded.
                        LogUtils.e(items.get(0).getCropUrl()+"path");
                        uploadHeadicon(items.get(0).getCropUrl());

                    }
                });
    }

    private void uploadHeadicon(String path){
        // An empty path uploads nothing.
        if (!StringUtils.isEmpty(path)) {
         // The compressed copy is uploaded, not the crop itself; compressImage returns that copy's
         // path.
         File file = new File(ImageUtil.compressImage(path));
            if (file.exists()) {
                LogUtils.e("存在");
            } else {
                LogUtils.e("文件不存在");
            }
            // Multipart POST to the API host with the session token in the apptoken header; the
            // file goes in the avatar field.
            OkHttpUtils.post()
                    .url(getString(R.string.api_host) + "portal/user/uploadAvatar")
                    .addHeader("apptoken", AccountManager.getInstance().getToken())
                    .addFile("avatar", file.getName(), file)
                    .build()
                    .execute(new StringCallback() {
                        // Failures are logged and toasted; the shown avatar does not change.
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            LogUtils.e(response);
                            LogUtils.e(e.getMessage());
                            toast(e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.e(response);
                            LogUtils.e("上传成功" + response + "--" + file.exists());

                            // An error reply (an ended session, a refused file) has no data: its
                            // msg is shown and the cached avatar stays.
                            String data = JSONObject.parseObject(response).getString("data");
                            if (data == null) {
                                toast(JSONObject.parseObject(response).getString("msg"));
                                return;
                            }
                            String avatar = JSONObject.parseObject(data).getString("avatarUrl");

                            // The cached UserInfo is changed and passed back to setUserInfo, so
                            // later reads through AccountManager get the new URL.
                            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                            userInfo.avatar = avatar;
                            AccountManager.getInstance().setUserInfo(userInfo);

                            // Loads the URL the server returned, so the image shown is the
                            // server's stored copy, unless the user has left the screen meanwhile.
                            if (!isDestroyed()) Glide.with(PickHeadIconActivity.this).load(avatar).into(mAvatarIv);
                        }
                    });
        }
    }

}
