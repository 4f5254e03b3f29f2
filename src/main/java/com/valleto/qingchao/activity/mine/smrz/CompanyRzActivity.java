/*
 * Collects a company certification request made of a name, a business address, a business-licence
 * image and a remark. The image comes from the camera, or from the gallery followed by a crop,
 * through BGAPhotoHelper. It is uploaded as a multipart POST to the common image endpoint, and the
 * URL in the reply is kept in imgUrl. Confirm checks the four inputs in order. When all are
 * present it posts them through ApiService and reveals the success panel. Camera and storage
 * permissions go through EasyPermissions, whose annotated methods run again once access is
 * granted.
 */
package com.valleto.qingchao.activity.mine.smrz;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGABaseAdapterUtil;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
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
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.utils.ImageUtil;
import com.valleto.qingchao.view.ClearEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@DarkStatusBarTheme(true)
@Layout(R.layout.activity_smrz_company)
public class CompanyRzActivity extends QcBaseActivity implements EasyPermissions.PermissionCallbacks {

    private ClearEditText edit_name, edit_address;
    private TextView tv_confirm;
    private EditText edit_remark;
    private TextView tv_option2, tv_content;
    private ImageView mIdCard;

    private LinearLayout ll_success;

    // 图片相关
    private static final int REQUEST_CODE_PERMISSION_CHOOSE_PHOTO = 1;
    /**
     * Permission codes and activity request codes share the values 1 and 2 but never meet. The
     * first are matched through onRequestPermissionsResult and the second in onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSION_TAKE_PHOTO = 2;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    private static final int REQUEST_CODE_CROP = 3;

    //图片处理
    private BGAPhotoHelper mPhotoHelper;
    /**
     * Set only by a successful upload reply; while it is null or empty, submission is blocked.
     */
    protected String imgUrl;

    @Override
    public void initViews() {
        super.initViews();
        mIdCard = findViewById(R.id.img_id_card);

        // 拍照后照片的存放目录
        File takePhotoDir = new File(getExternalFilesDir(null), "BGAPhotoPickerTakePhoto");
        // The camera writes its photos into this app-specific directory, which is created on first
        // use.
        if (!takePhotoDir.exists()) {
            takePhotoDir.mkdirs();
        }
        mPhotoHelper = new BGAPhotoHelper(takePhotoDir);

        tv_title.setText("企业认证");
        edit_name = findViewById(R.id.edit_name);
        edit_address = findViewById(R.id.edit_address);
        edit_remark = findViewById(R.id.edit_remark);
        tv_confirm = findViewById(R.id.tv_confirm);
        ll_success = findViewById(R.id.ll_success);
        tv_option2 = findViewById(R.id.tv_option2);
        tv_option2.setVisibility(View.VISIBLE);
        tv_option2.setText("返回");
        tv_confirm.setSelected(true);

        tv_content = findViewById(R.id.tv_content);
        tv_content.setText("上传成功");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the helper's state so the camera and crop file paths it tracks survive recreation.
        // Recreation can happen while the camera or crop screen is in front, and onActivityResult
        // reads those paths.
        BGAPhotoHelper.onSaveInstanceState(mPhotoHelper, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        BGAPhotoHelper.onRestoreInstanceState(mPhotoHelper, savedInstanceState);
    }

    /**
     * Handles taps on the confirm button and the licence image. The checks run in a fixed order:
     * name, address, uploaded image, remark. The first empty one is toasted and stops the submit.
     * For example, with a name and an address but no upload, only "请上传营业执照" appears. Texts are
     * trimmed, so input made only of spaces counts as empty.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            if (StringUtils.isEmpty(edit_name.getText().toString().trim())) {
                toast("请输入企业名称");
                return;
            }

            if (StringUtils.isEmpty(edit_address.getText().toString().trim())) {
                toast("请输入经营地址");
                return;
            }

            if (StringUtils.isEmpty(imgUrl)) {
                toast("请上传营业执照");
                return;
            }

            if (StringUtils.isEmpty(edit_remark.getText().toString().trim())) {
                toast("请输入入驻说明");
                return;
            }

            applyCompany();
        } else if (v.getId() == R.id.img_id_card) {
            // A tap on the licence image always takes the camera path.
            takePhoto();
        }
    }

    /**
     * Sends the trimmed texts together with the uploaded image URL. The loading indicator is
     * hidden on both success and error. Success reveals ll_success, whose tv_option2 button
     * finishes the activity.
     */
    private void applyCompany() {
        showLoading();
        ApiService.getInstance().applyCompany(edit_name.getText().toString().trim(), edit_address.getText().toString().trim(),
                imgUrl, edit_remark.getText().toString().trim()).subscribe(result -> {
            hideLoading();
            toast("上传成功");
            ll_success.setVisibility(View.VISIBLE);
        }, err -> {
            hideLoading();
            toast(err.getMessage());
        });
    }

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
        // Both storage and camera are needed, and if either is missing both are requested. An
        // exception while starting the camera intent only shows the not-supported message.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            try {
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
        // A gallery pick is cropped to 200x200 before upload, while a camera shot is compressed
        // and uploaded without a crop.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                try {
                    // getFilePathFromUri turns the picked content URI into a file path for the
                    // crop intent. If building or starting the crop fails, the crop file is
                    // deleted and a message is shown.
                    startActivityForResult(mPhotoHelper.getCropIntent(BGAPhotoHelper.getFilePathFromUri(data.getData()), 200, 200), REQUEST_CODE_CROP);
                } catch (Exception e) {
                    mPhotoHelper.deleteCropFile();
                    BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_crop);
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                try {
                    if (!StringUtils.isEmpty(mPhotoHelper.getCameraFilePath())) {

                        // The file at the path returned by ImageUtil.compressImage is uploaded,
                        // not the camera file itself.
                        File file = new File(ImageUtil.compressImage(mPhotoHelper.getCameraFilePath()));


                        // Multipart POST with the login token in the apptoken header and the file
                        // in the image field. The callbacks run after onActivityResult has
                        // returned, so the catch below covers only compression and request setup.
                        OkHttpUtils.post()
                                .url(getString(R.string.api_host) + "portal/common/image")
                                .addHeader("apptoken", AccountManager.getInstance().getToken())
                                .addFile("image", file.getName(), file)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Response response, Exception e, int id) {
                                        // Errors are logged and toasted. imgUrl keeps its previous
                                        // value, so with no earlier upload the submit stays blocked.
                                        LogUtils.e(response);
                                        LogUtils.e(e.getMessage());
                                        toast(e.getMessage());
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        LogUtils.e(response);
                                        LogUtils.e("上传成功" + response + "--" + file.exists());

                                        // The response must look like {"data":{"imageUrl":"…"}}.
                                        // data is read as text and parsed again, so it may be a
                                        // nested object or a JSON string. An error reply has no
                                        // data: its msg is shown and imgUrl is kept.
                                        String data = JSONObject.parseObject(response).getString("data");
                                        if (data == null) {
                                            toast(JSONObject.parseObject(response).getString("msg"));
                                            return;
                                        }
                                        imgUrl = JSONObject.parseObject(data).getString("imageUrl");
                                        // The remote URL is loaded with Glide. The load is skipped
                                        // once the activity is destroyed, because Glide.with
                                        // rejects a destroyed activity.
                                        if (!isDestroyed()) Glide.with(CompanyRzActivity.this).load(imgUrl).into(mIdCard);
                                    }
                                });
                    }

                } catch (Exception e) {
                    // Reached when compression or request setup throws: both helper files are
                    // removed and the crop-not-supported message is shown.
                    mPhotoHelper.deleteCameraFile();
                    mPhotoHelper.deleteCropFile();
                    BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_crop);
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CODE_CROP) {

                LogUtils.e(mPhotoHelper.getCropFilePath());

                // This is the same upload as on the camera path, but the image shown afterwards is
                // the local cropped file.
                if (!StringUtils.isEmpty(mPhotoHelper.getCropFilePath())) {
                    File file = new File(mPhotoHelper.getCropFilePath());

                    OkHttpUtils.post()
                            .url(getString(R.string.api_host) + "portal/common/image")
                            .addHeader("apptoken", AccountManager.getInstance().getToken())
                            .addFile("image", file.getName(), file)
                            .build()
                            .execute(new StringCallback() {
                                // As on the camera path, imgUrl keeps its earlier value on error.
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

                                    // A reply without data has its msg toasted, and imgUrl is
                                    // kept.
                                    String data = JSONObject.parseObject(response).getString("data");
                                    if (data == null) {
                                        toast(JSONObject.parseObject(response).getString("msg"));
                                        return;
                                    }
                                    imgUrl = JSONObject.parseObject(data).getString("imageUrl");
                                    // Displays the local crop file at 200dp, with the BGA
                                    // placeholder shown while it loads.
                                    BGAImage.display(mIdCard, R.mipmap.bga_pp_ic_holder_light, mPhotoHelper.getCropFilePath(), BGABaseAdapterUtil.dp2px(200));
                                }
                            });
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            // Any non-OK result for the crop request, such as backing out, deletes both helper
            // files. Cancelled camera or gallery results leave the files in place.
            mPhotoHelper.deleteCameraFile();
            mPhotoHelper.deleteCropFile();
        }
    }

    @Override
    public void setEvents() {
        tv_option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call the @AfterPermissionGranted method for
        // the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
