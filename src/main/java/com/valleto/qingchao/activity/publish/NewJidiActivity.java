/*
 * Lets the user create a new base entry, or edit an existing one, with a name, a description, an
 * address, a cover photo and a grid of scene photos. The cover is uploaded as soon as it is
 * picked, and the returned URL is kept in imgUrl_cover. The scene photos are kept in imgArr, which
 * the photo-grid delegate callbacks and onActivityResult keep in step with the grid. On confirm,
 * the form is checked and the local photos are uploaded in one multipart request. The returned
 * URLs and the form fields then go to the create or update call, and the success panel replaces
 * the form. The isCover flag is set before any picker opens, and it decides whether an
 * RC_CHOOSE_PHOTO result fills the cover or the grid.
 */
package com.valleto.qingchao.activity.publish;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.baseadapter.BGABaseAdapterUtil;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.lzy.imagepicker.bean.ImageItem;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.OnPermissionResult;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.activity.jidi.MyJiDiActivity;
import com.valleto.qingchao.activity.publish.map.LocationSelectActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.ImageFileItem;
import com.valleto.qingchao.bean.JidiItem;
import com.valleto.qingchao.bean.MultipartFileParam;
import com.valleto.qingchao.utils.ImageUtil;
import com.valleto.qingchao.view.SelectEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@Layout(R.layout.activity_new_jidi)
@DarkStatusBarTheme(true)
public class NewJidiActivity extends QcBaseActivity implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {

    private final int PRC_PHOTO_PICKER = 1;
    /**
     * Used both as the permission request code and as the picker request code for the grid. The
     * cover picker also returns with this code, so only isCover tells the two results apart.
     */
    private final int RC_CHOOSE_PHOTO = 1;
    /**
     * Request code of the grid preview; its result replaces the whole grid with the photos still
     * selected.
     */
    private final int RC_PHOTO_PREVIEW = 2;
    /**
     * Permission request of the cover button, so that its grant opens the one-photo cover picker
     * (choiceCoverWrapper) and not choicePhotoWrapper.
     */
    private final int RC_CHOOSE_COVER = 3;
    private final String EXTRA_MOMENT = "EXTRA_MOMENT";
    /**
     * Extra key that the cover branch of onActivityResult reads the picked paths from.
     */
    private final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private final int LOCATION_CODE = 1;
    /**
     * Request code of LocationSelectActivity; onActivityResult checks it before every other code.
     */
    private final int REQUEST_SELECT_ADDRESS_CODE = 2;
    private EditText edit_content, edit_name;
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private BGAPhotoHelper mPhotoHelper;
    private ScrollView scrollView;
    private LinearLayout ll_success;
    private LinearLayout ll_jd_location;
    private ImageView img_add_cover;
    /**
     * Scene photos in grid order. New picks are local file paths and photos loaded from an
     * existing entry are http URLs; updateDiji tells them apart by that prefix. After every grid
     * change it is reassigned to the list the layout passes or returns.
     */
    private ArrayList<String> imgArr = new ArrayList<>();
    /**
     * Compressed paths of the photos to upload; each submit clears it first.
     */
    private ArrayList<String> tempImageArr = new ArrayList<>();
    private TextView tv_confirm;
    /**
     * imgUrl_cover is set only by a finished cover upload or by a loaded entry, and confirm
     * refuses to submit while it is empty.
     */
    private String imgUrl_cover, area, address, city, province;
    private String hobbyCode;
    private ImageItem imageItem;

    /**
     * Both stay 0 until a location fix, a loaded entry or the address picker sets them.
     */
    private double lat;
    private double lon;

    private SelectEditText edit_address;
    /**
     * True only when a non-empty JIDI_EDIT parameter arrived; it routes confirm to updateDiji
     * instead of creatNewDiji.
     */
    private boolean isEdit;
    private JidiItem mJidiItem;
    /**
     * Code of the entry being edited; it is passed to both the detail fetch and the update call.
     */
    private String jidiCode;

    /**
     * Builds the views and the camera directory. For users of type 0 it hides the location row;
     * for others it asks for location permission and fills the address from the last known fix.
     */
    @Override
    public void initViews() {
        super.initViews();
        // Camera photos go under the app's external files directory, and the folder is created if
        // absent. Both pickers build the same path again.
        File takePhotoDir = new File(getExternalFilesDir(null), "BGAPhotoPickerTakePhoto");
        if (!takePhotoDir.exists()) {
            takePhotoDir.mkdirs();
        }
        mPhotoHelper = new BGAPhotoHelper(takePhotoDir);
        tv_title.setText("圈地");
        mPhotosSnpl = findViewById(R.id.snpl_add_photos);
        // Must run after mPhotosSnpl is found, because it sets the delegate on that layout.
        setListener();

        if (AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().getUserInfo().isSM();
        }

        scrollView = findViewById(R.id.scrollview);
        ll_success = findViewById(R.id.ll_success);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setSelected(true);
        img_add_cover = findViewById(R.id.img_add_cover);
        edit_content = findViewById(R.id.et_issue);
        edit_name = findViewById(R.id.edit_name);
        edit_address = findViewById(R.id.edit_address);
        // The field cannot take focus, so it cannot be typed into. A tap opens
        // LocationSelectActivity instead, and its result fills the address fields in
        // onActivityResult.
        edit_address.setFocusable(false);
        edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewJidiActivity.this, LocationSelectActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_ADDRESS_CODE);
            }
        });
        ll_jd_location = findViewById(R.id.ll_jd_location);
        if (AccountManager.getInstance().getUserInfo().userType == 0) {
            ll_jd_location.setVisibility(View.GONE);
        } else {
            enableMyLocation(new OnPermissionResult() {
                @Override
                public void OnPermissionGranted() {
                    // The client is kept in locationClient so that onDestroy can release it.
                    locationClient = new AMapLocationClient(NewJidiActivity.this);
                    locationClient.setLocationOption(getDefaultOption());
                    locationClient.startLocation();
                    // Only the cached fix is read here; the new request started above is not
                    // waited for. With no cached fix nothing is filled, and lat and lon stay 0
                    // until an address is picked.
                    AMapLocation location = locationClient.getLastKnownLocation();
                    if (location != null) {
                        LogUtils.e(location.getAddress() + location.getCity() + location.getProvince() + location.getLatitude());
                        edit_address.setText(location.getAddress());
                        address = location.getAddress();
                        province = location.getProvince();
                        city = location.getCity();
                        lat = location.getLatitude();
                        lon = location.getLongitude();

                        // The district becomes area, which is sent as its own request field.
                        area = location.getDistrict();
                    }
                }
            });
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
        jidiCode = parameter.getString("JIDI_EDIT");
        if (!StringUtils.isEmpty(jidiCode)) {
            isEdit = true;
            loadJiDiDetail();
        }
    }

    /**
     * Asynchronous: the fields are filled only when the fetch succeeds. On error only a toast
     * appears, and isEdit stays true with an empty form.
     */
    private void loadJiDiDetail() {
        ApiService.getInstance().fetchJidiDetail(jidiCode)
                .subscribe(jidiItem -> {
                    mJidiItem = jidiItem;
                    setTexts();
                }, err -> toast(err.getMessage()));
    }

    /**
     * Copies the loaded entry into the views and the state, so that a submit resends unchanged
     * values. The cover URL is stored directly, so confirm passes the cover check without a new
     * upload.
     */
    private void setTexts() {
        edit_name.setText(mJidiItem.name);
        edit_address.setText(mJidiItem.address);
        Glide.with(this).load(mJidiItem.cover).into(img_add_cover);
        mPhotosSnpl.setData(mJidiItem.imageList);
        // The loaded images are URLs starting with http, so updateDiji sends them again without
        // uploading them.
        imgArr = mJidiItem.imageList;
        edit_content.setText(mJidiItem.content);
        imgUrl_cover = mJidiItem.cover;
        province = mJidiItem.province;
        city = mJidiItem.city;
        area = mJidiItem.area;
        // address is copied only for users of type 1. The submit calls send the text of
        // edit_address, not this field.
        if(AccountManager.getInstance().getUserInfo().userType==1){
            address = mJidiItem.address;
        }

        lon = mJidiItem.longitude;
        lat = mJidiItem.latitude;
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        isCover = false;
        choicePhotoWrapper();
        imgArr = models;
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        isCover = false;
        // The item is removed from the layout first; then imgArr takes the list handed in.
        mPhotosSnpl.removeItem(position);
        imgArr = models;
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        isCover = false;
        // The preview is opened with every photo selected. What the user leaves selected comes
        // back under RC_PHOTO_PREVIEW.
        Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(this).previewPhotos(models).selectedPhotos(models).maxChooseCount(mPhotosSnpl.getMaxItemCount()).currentPosition(position).isFromTakePhoto(false).build();
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW);
        imgArr = models;
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
        // Keeps imgArr in grid order after a drag, so the photos are submitted in the order shown.
        imgArr = models;
    }

    @AfterPermissionGranted(RC_CHOOSE_PHOTO)
    private void choicePhotoWrapper() {
        isCover = false;
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(getExternalFilesDir(null), "BGAPhotoPickerTakePhoto");

            // The picker allows only the free cells. With a maximum of 9 and 4 photos shown, 5
            // more can be picked.
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this).cameraFileDir(takePhotoDir).maxChooseCount(mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount()).selectedPhotos(null).pauseOnScroll(false)
                    .build();
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", RC_CHOOSE_PHOTO, perms);
        }
    }

    /**
     * EasyPermissions calls this method once request code 3 is granted: the cover button again.
     */
    @AfterPermissionGranted(RC_CHOOSE_COVER)
    private void choiceCoverWrapper() {
        img_add_cover.performClick();
    }

    @Override
    public void setEvents() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: name, cover URL, scene photos, description. The
                // first failure shows a toast and stops the submit.
                if (StringUtils.isEmpty(edit_name.getText().toString().trim())) {
                    toast("请填写基地名称");
                    return;
                }
                // This checks the uploaded URL, not the preview, so a cover whose upload is still
                // running or has failed blocks the submit.
                if (StringUtils.isEmpty(imgUrl_cover)) {
                    toast("请选择基地封面");
                    return;
                }
                if (imgArr.size() == 0) {
                    toast("请选择场景照片");
                    return;
                }

                if (StringUtils.isEmpty(edit_content.getText().toString().trim())) {
                    toast("请填写基地介绍");
                    return;
                }
                if (isEdit) {
                    updateDiji();
                } else {
                    creatNewDiji();
                }
            }
        });

        img_add_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the picker opens, so that the RC_CHOOSE_PHOTO result goes to the
                // cover branch.
                isCover = true;

                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (EasyPermissions.hasPermissions(NewJidiActivity.this, perms)) {
                    // 拍照后照片的存放目录
                    File takePhotoDir = new File(getExternalFilesDir(null), "BGAPhotoPickerTakePhoto");
                    // One photo at most. The result returns with RC_CHOOSE_PHOTO, like the grid
                    // picker's.
                    Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(NewJidiActivity.this).cameraFileDir(takePhotoDir).maxChooseCount(1)
                            .selectedPhotos(null).pauseOnScroll(false)
                            .build();
                    startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
                } else {
                    // The permission request uses RC_CHOOSE_COVER so that the grant reopens the
                    // cover picker.
                    EasyPermissions.requestPermissions(NewJidiActivity.this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", RC_CHOOSE_COVER, perms);
                }
            }
        });
        findViewById(R.id.tv_to_jidi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button of the success panel: opens MyJiDiActivity. The callback given to jump
                // marks the result as updated and finishes this screen.
                jump(MyJiDiActivity.class, jumpParameter -> {
                    update = true;
                    setResponse(new JumpParameter().put("UPDATE", true));
                    finish();
                });
            }
        });

        findViewById(R.id.tv_to_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns UPDATE true to the caller and closes the screen.
                update = true;
                setResponse(new JumpParameter().put("UPDATE", true));
                finish();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what invokes the annotated wrapper methods and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial of either photo request shows the same toast; other codes are ignored.
        if (requestCode == RC_CHOOSE_PHOTO || requestCode == RC_CHOOSE_COVER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back, by either success button or by destruction always sets UPDATE true as
        // the response.
        setResponse(new JumpParameter().put("UPDATE", true));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client exists only if location permission was granted in initViews.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        setResponse(new JumpParameter().put("UPDATE", true));

    }

    /**
     * Shared switch for where an RC_CHOOSE_PHOTO result goes. Only the cover button sets it true;
     * every grid action sets it false.
     */
    private boolean isCover = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_ADDRESS_CODE && resultCode == LocationSelectActivity.RESULT_ADDRESS) {
            // Missing coordinates become 0. The shown text joins province, city and address with
            // no separator: "A", "B" and "C" show as "ABC". That text is what the submit calls
            // send as the address.
            lat = data.getDoubleExtra("latitude", 0);
            lon = data.getDoubleExtra("longitude", 0);
            address = data.getStringExtra("address");
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            area = data.getStringExtra("area");
            edit_address.setText(province + city + address);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
                if (isCover) {
                    // The cover picker allows one photo, so the first path is the only one.
                    String path = data.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS).get(0);
                    LogUtils.e(path + "path");
                    // The compressed copy is uploaded, not the original file.
                    File mTempFile = new File(ImageUtil.compressImage(path));

                    // Sends the file as part "image" with the user's apptoken header. The
                    // callbacks run later, so imgUrl_cover changes only when the response arrives.
                    OkHttpUtils.post()
                            .url(getString(R.string.api_host) + "portal/common/image")
                            .addHeader("apptoken", AccountManager.getInstance().getToken())
                            .addFile("image", mTempFile.getName(), mTempFile)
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
                                    LogUtils.e("上传成功" + response + "--" + mTempFile.exists());
                                    // "data" is read as a string and parsed again, and imageUrl
                                    // inside it becomes the cover URL.
                                    String data = JSONObject.parseObject(response).getString("data");
                                    JSONObject dataObj = JSONObject.parseObject(data);

                                    imgUrl_cover = dataObj.getString("imageUrl");

                                }
                            });

                    // The preview shows the local file at once, whatever the outcome of the
                    // upload. A failed upload is told in a toast and keeps the previous imgUrl_cover.
                    BGAImage.display(img_add_cover, R.mipmap.bga_pp_ic_holder_light, path, BGABaseAdapterUtil.dp2px(200));

                } else {
                    // New picks are appended to the grid, and imgArr then takes the grid's list.
                    mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
                    imgArr = mPhotosSnpl.getData();

                }
            } else if (requestCode == RC_PHOTO_PREVIEW && !isCover && data != null) {

                // Runs only when a preview result comes back with data and the cover is not the
                // target. The grid is replaced by what stayed selected.
                mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
                imgArr = mPhotosSnpl.getData();
            }

        }
    }

    private void showSmDialog() {

    }

    protected void setListener() {
        // This screen receives the grid's add, delete, preview and reorder callbacks.
        mPhotosSnpl.setDelegate(this);
    }

    /**
     * Creates an entry through uploadImagesWithWH: every photo is compressed, wrapped as an
     * "images" part, and sent together with a size.
     */
    private void creatNewDiji2() {
        showLoading();
        tempImageArr.clear();
        for (int i = 0; i < imgArr.size(); i++) {
            tempImageArr.add(ImageUtil.compressImage(imgArr.get(i)));
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        MultipartFileParam multipartFileParam = new MultipartFileParam();

        for (int i = 0; i < tempImageArr.size(); i++) {

            File mTempFile = new File(ImageUtil.compressImage(tempImageArr.get(i)));


            ImageFileItem imageItem = new ImageFileItem();
            // Every file is sent with a fixed 100 by 100 size, not one read from the image.
            imageItem.width = 100;
            imageItem.height = 100;
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), mTempFile);
            MultipartBody.Part part = MultipartBody.Part.createFormData("images", mTempFile.getName(), body);
            imageItem.file = part;
            multipartFileParam.files.add(imageItem);

        }

        // createJiDi is subscribed inside the upload success, so it runs only with the returned
        // URLs. A failure at either stage hides the loading view and shows a toast.
        ApiService.getInstance().uploadImagesWithWH(multipartFileParam).subscribe(uploadResult ->
                ApiService.getInstance().createJiDi(
                        edit_name.getText().toString().trim(),
                        edit_content.getText().toString().trim(),
                        imgUrl_cover,
                        uploadResult.imageUrls,
                        province,
                        city,
                        area,
                        edit_address.getText().toString().trim(),
                        lon,
                        lat
                ).subscribe(isDone -> {
                    hideLoading();
                    scrollView.setVisibility(View.GONE);
                    ll_success.setVisibility(View.VISIBLE);
                }, throwable -> {
                    hideLoading();
                    toast(throwable.getMessage());
                }), throwable -> {
            hideLoading();
            toast(throwable.getMessage());
        });

    }

    /**
     * Set once the photo upload succeeds, and by the exit buttons.
     */
    private boolean update;

    /**
     * Create flow: compress every photo, upload all of them as "images" parts, then call
     * createJiDi with the returned URLs and the form fields. On success the form is swapped for
     * the success panel.
     */
    private void creatNewDiji() {
        showLoading();
        tempImageArr.clear();
        // In create mode every entry comes from the picker, so every entry is compressed and
        // uploaded.
        for (int i = 0; i < imgArr.size(); i++) {
            tempImageArr.add(ImageUtil.compressImage(imgArr.get(i)));
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (String path : tempImageArr) {
            File mTempFile = new File(ImageUtil.compressImage(path));
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), mTempFile);
            builder.addFormDataPart("images", mTempFile.getName(), body);
        }
        // The multipart builder is used only to produce the part list that uploadImages takes.
        List<MultipartBody.Part> parts = builder.build().parts();
        ApiService.getInstance().uploadImages(parts).subscribe(uploadResult -> {
            update = true;
            // Runs only after the upload succeeds, so the returned URLs exist. If this call fails,
            // the uploaded images stay on the server while the form remains open for another try.
            ApiService.getInstance().createJiDi(
                    edit_name.getText().toString().trim(),
                    edit_content.getText().toString().trim(),
                    imgUrl_cover,
                    uploadResult.imageUrls,
                    province,
                    city,
                    area,
                    edit_address.getText().toString().trim(),
                    lon,
                    lat
            ).subscribe(isDone -> {
                hideLoading();
                scrollView.setVisibility(View.GONE);
                ll_success.setVisibility(View.VISIBLE);
            }, throwable -> {
                hideLoading();
                toast(throwable.getMessage());
            });
        }, throwable -> {
            // An upload failure stops the chain before createJiDi; the form stays as it was.
            hideLoading();
            toast(throwable.getMessage());
        });
    }


    /**
     * Update flow: only entries without the http prefix are uploaded. Their URLs are put back in
     * place, and updateDiji sends the full list with jidiCode.
     */
    private void updateDiji() {
        showLoading();
        tempImageArr.clear();
        ArrayList<Integer> localIndexes = new ArrayList<>();
        for (int i = 0; i < imgArr.size(); i++) {
            LogUtils.e("img"+imgArr.get(i));
            // The prefix test also accepts https. Only local paths are compressed and have their
            // positions recorded.
            if(!imgArr.get(i).startsWith("http")){
                localIndexes.add(i);
                tempImageArr.add(ImageUtil.compressImage(imgArr.get(i)));
            }

        }
        //先上传
        if(tempImageArr.size()>0){
            // Same multipart build as in creatNewDiji, but over the local photos only.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String path : tempImageArr) {
                File mTempFile = new File(ImageUtil.compressImage(path));
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), mTempFile);
                builder.addFormDataPart("images", mTempFile.getName(), body);
            }
            List<MultipartBody.Part> parts = builder.build().parts();
            ApiService.getInstance().uploadImages(parts).subscribe(uploadResult -> {
                update = true;
                // The uploaded URLs go back into the positions recorded in localIndexes, so the order
                // of the photos is kept. For example, with [http…a, /sd/b, http…c, /sd/d],
                // localIndexes is [1, 3], and imageUrls[0] and imageUrls[1] replace positions 1 and
                // 3. This relies on the server returning the URLs in upload order and no more of
                // them than were uploaded.
                for (int i = 0; i < uploadResult.imageUrls.size(); i++) {
                    imgArr.set(localIndexes.get(i),uploadResult.imageUrls.get(i));
                }
                ApiService.getInstance().updateJiDi(
                        edit_name.getText().toString().trim(),
                        edit_content.getText().toString().trim(),
                        imgUrl_cover,
                        imgArr,
                                province,
                                city,
                                area,
                                edit_address.getText().toString().trim(),
                                lon,
                                lat,
                        jidiCode
                ).subscribe(isDone -> {
                    // Same success handling as in creation: the form is hidden and the success
                    // panel shown.
                    hideLoading();
                    scrollView.setVisibility(View.GONE);
                    ll_success.setVisibility(View.VISIBLE);
                }, throwable -> {
                    hideLoading();
                    toast(throwable.getMessage());
                });
            }, throwable -> {
                hideLoading();
                toast(throwable.getMessage());
            });
        }else {
            // No local photos, so imgArr already holds only URLs and is sent as it is.
            ApiService.getInstance().updateJiDi(
                    edit_name.getText().toString().trim(),
                    edit_content.getText().toString().trim(),
                    imgUrl_cover,
                    imgArr,
                    province,
                    city,
                    area,
                    edit_address.getText().toString().trim(),
                    lon,
                    lat,
                    jidiCode
            ).subscribe(isDone -> {
                hideLoading();
                scrollView.setVisibility(View.GONE);
                ll_success.setVisibility(View.VISIBLE);
            }, throwable -> {
                hideLoading();
                toast(throwable.getMessage());
            });
        }




    }
}
