/*
 * Composes a post for one jidi from text and photos, then publishes it. The sortable nine-photo
 * grid holds the chosen images: its delegate callbacks and onActivityResult copy the grid's list
 * into imgArr. Adding photos opens the picker only once storage and camera permissions are
 * granted. While the user types, the first #…# pair is shown in blue in a separate TextView.
 * Publishing without images sends the text with the first #…# text as title; with images it
 * compresses and uploads them in one multipart request, then creates the post with the returned
 * URLs, and success closes the screen.
 */
package com.valleto.qingchao.activity.jidi;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@DarkStatusBarTheme(true)
@Layout(R.layout.activity_moment_add)
public class MomentAddActivity extends QcBaseActivity implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {
    private static final int PRC_PHOTO_PICKER = 1;
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;

    /**
     * Key under which onClick stores a Moment in the result intent; getMoment reads it back.
     */
    private static final String EXTRA_MOMENT = "EXTRA_MOMENT";

    private EditText mContentEt;
    private BGASortableNinePhotoLayout mPhotosSnpl;

    /**
     * Read from "JIDI_DETAIL_CODE", the key JiDiActivity uses to pass an item's code; every
     * messageCreate call sends it.
     */
    private String jidiCode;

    /**
     * Mirror of the input text that shows the highlighted topic.
     */
    private TextView tv_content;

    /**
     * Lets the screen that started this one read the result; returns whatever Parcelable is stored
     * under EXTRA_MOMENT, or null if there is none.
     */
    public static Moment getMoment(Intent intent) {
        return intent.getParcelableExtra(EXTRA_MOMENT);
    }

    @Override
    public void initViews() {
        super.initViews();

        tv_content = findViewById(R.id.tv_content);
        mContentEt = findViewById(R.id.et_moment_add_content);
        mPhotosSnpl = findViewById(R.id.snpl_moment_add_photos);

        // setListener uses mPhotosSnpl, so it has to come after the findViewById calls.
        setListener();

        tv_title.setText("写动态");
        tv_right.setText("发布");
        tv_right.setVisibility(View.VISIBLE);

        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 将第一对 # 之间的话题标记为蓝色
                int startIndex = s.toString().indexOf("#");
                int endIndex = -1;
                // The scan starts one past the first '#'. When there is no '#', startIndex is -1,
                // so the scan starts at 0, finds nothing, and endIndex stays -1.
                for (int i = startIndex + 1; i < s.toString().length(); i++) {
                    if (s.toString().substring(i, i + 1).equals("#")) {
                        endIndex = i;
                        break;
                    }
                }
                if (startIndex > -1 && endIndex > -1 && endIndex - startIndex > 0) {
                    SpannableString spanned = new SpannableString(s.toString());
                    // The span end is exclusive, so endIndex + 1 includes the closing '#'.
                    // Example: for "#旅行#去海边", startIndex is 0, endIndex is 3, and characters 0 to
                    // 3, "#旅行#", turn blue.
                    spanned.setSpan(new ForegroundColorSpan(Color.BLUE), startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_content.setText(spanned);
                } else {
                    // Without a complete pair the mirror gets plain text, which also drops any
                    // earlier highlight.
                    tv_content.setText(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);

        jidiCode = parameter.getString("JIDI_DETAIL_CODE");
    }

    protected void setListener() {
        mPhotosSnpl.setDelegate(this);
    }

    /**
     * Rejects a post that has neither text nor photos. Otherwise it returns the trimmed text and
     * the grid's paths as a Moment in an OK result and closes.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            String content = mContentEt.getText().toString().trim();
            if (content.length() == 0 && mPhotosSnpl.getItemCount() == 0) {
                Toast.makeText(this, "必须填写这一刻的想法或选择照片！", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra(EXTRA_MOMENT, new Moment(mContentEt.getText().toString().trim(), mPhotosSnpl.getData()));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                        ArrayList<String> models) {
        // The picker opens asynchronously. imgArr takes the grid's current list now and is
        // reassigned from the grid again in onActivityResult.
        choicePhotoWrapper();
        imgArr = models;
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                           String model, ArrayList<String> models) {
        // removeItem takes the photo out of the grid, then imgArr is reassigned to the callback's
        // list.
        mPhotosSnpl.removeItem(position);
        imgArr = models;
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                     String model, ArrayList<String> models) {
        // The preview marks every grid photo as selected, so the selection it returns is what the
        // user kept.
        Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(this).previewPhotos(models)
                .selectedPhotos(models).maxChooseCount(mPhotosSnpl.getMaxItemCount()).currentPosition(position) // 当前预览照片的位置
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build();
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition,
                                         int toPosition, ArrayList<String> models) {
        Toast.makeText(this, "排序发生变化", Toast.LENGTH_SHORT).show();
        // Keeps imgArr in the new order, so the upload follows the grid order.
        imgArr = models;

    }

    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(getExternalFilesDir(null), "BGAPhotoPickerTakePhoto");

            // The cap is the grid's maximum minus its current count; for example, a grid that
            // allows 9 and holds 3 lets the user pick 6 more.
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this).cameraFileDir(takePhotoDir) // 拍照后照片的存放目录
                    .maxChooseCount(mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount()) // 图片选择张数的最大值
                    .selectedPhotos(null) // 当前已选中的图片路径集合
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build();
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            // Asks for both permissions. On grant, EasyPermissions calls this method again through
            // the annotation; on denial, onPermissionsDenied shows a toast.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_PICKER,
                    perms);
        }
    }

    @Override
    public void setEvents() {
        // The title bar's right button publishes through addMoment, not through onClick.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMoment();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions dispatch to onPermissionsGranted, onPermissionsDenied
        // and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == PRC_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New picks are appended to the grid. Preview returns the full kept selection, so it
        // replaces the grid data. Either way imgArr follows the grid.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
            imgArr = mPhotosSnpl.getData();
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
            imgArr = mPhotosSnpl.getData();
        }
    }

    /**
     * Image paths to publish, kept in step with the grid; when it is empty, addMoment takes the
     * text-only path.
     */
    private ArrayList<String> imgArr = new ArrayList<>();
    /**
     * Compressed file paths, rebuilt on each publish attempt.
     */
    private ArrayList<String> tempImageArr = new ArrayList<>();

    private void addMoment() {
        // The text-only path needs non-empty trimmed text; when images are present, empty text is
        // accepted.
        if (imgArr.size() == 0) {
            if (StringUtils.isEmpty(mContentEt.getText().toString().trim())) {
                toast("请说点什么吧");
                return;
            }

            showLoading();

            // 取第一对 # 之间的文字作为标题
            int startIndex = mContentEt.getText().toString().trim().indexOf("#");
            int endIndex = -1;
            for (int i = startIndex + 1; i < mContentEt.getText().toString().trim().length(); i++) {
                if (mContentEt.getText().toString().trim().substring(i, i + 1).equals("#")) {
                    endIndex = i;
                    break;
                }
            }
            String title = "";
            // The title is the text between the first pair of '#', without the marks: "#旅行#去海边"
            // gives "旅行". Without a pair the title stays empty.
            if (startIndex > -1 && endIndex > -1 && endIndex - startIndex > 0) {
                title = mContentEt.getText().toString().trim().substring(startIndex + 1, endIndex);
            }

            LogUtils.e(title);

            ApiService.getInstance().messageCreate(jidiCode, title, mContentEt.getText().toString().trim(), imgArr).subscribe(comments -> {
                hideLoading();
                toast("发布成功");
                finish();
            }, ex -> {
                hideLoading();
                toast(ex.getMessage());
            });
        } else {
            showLoading();
            // Cleared so that a repeated publish does not carry over paths from an earlier
            // attempt.
            tempImageArr.clear();

            for (int i = 0; i < imgArr.size(); i++) {
                tempImageArr.add(ImageUtil.compressImage(imgArr.get(i)));
            }

            // Each file becomes a form part named "images" with its own file name, and the built
            // parts list is passed to uploadImages.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String s : tempImageArr) {
                File mTempFile = new File(ImageUtil.compressImage(s));
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), mTempFile);
                builder.addFormDataPart("images", mTempFile.getName(), requestBody);
            }

            List<MultipartBody.Part> parts = builder.build().parts();

            ApiService.getInstance().uploadImages(parts).subscribe(result -> {
                hideLoading();
                // The post is created only after the upload succeeds, using the server's image
                // URLs in place of local paths; on this path the title is empty.
                ApiService.getInstance().messageCreate(jidiCode, "", mContentEt.getText().toString().trim(), result.imageUrls).subscribe(comments -> {
                    toast("发布成功");
                    hideLoading();
                    finish();
                }, ex -> {
                    hideLoading();
                    toast(ex.getMessage());
                });

            }, ex -> {
                hideLoading();
                toast(ex.getMessage());
            });

        }

    }
}
