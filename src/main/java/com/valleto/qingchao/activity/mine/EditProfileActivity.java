/*
 * Profile screen that shows and edits the signed-in user's details. initViews fills each row from
 * the UserInfo cached in AccountManager and builds the sex and education choice lists. setEvents
 * sends the name, signature, interest and avatar rows to other screens, and opens in-place pickers
 * for sex, education and birthday that each update their label and call an update API. onResume
 * re-fetches the profile, replaces the cache, refreshes the rows and pushes a changed nickname or
 * avatar to the IM profile. A picked image comes back through onActivityResult and is uploaded as
 * multipart form data. Its returned URL then becomes the cached and shown avatar.
 */
package com.valleto.qingchao.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.example.liangmutian.mypicker.DataPickerDialog;
import com.example.liangmutian.mypicker.DatePickerDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.OnPermissionResult;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.activity.login.ChanelSelectActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.UserInfo;
import com.valleto.qingchao.manager.GlideImageLoader;
import com.valleto.qingchao.view.SettingMenuItem;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.liteav.login.ProfileManager;
import com.tencent.qcloud.tim.uikit.component.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@Layout(R.layout.edit_profile_activity)
@DarkStatusBarTheme(true)
public class EditProfileActivity extends QcBaseActivity {

    /**
     * Rows whose tvContent text mirrors one field of the cached profile; onResume and the pickers
     * rewrite those texts.
     */
    private SettingMenuItem item_birthday, item_name, item_sex, item_interest, item_sign, item_xueli
            ;

    /**
     * File built from the picked image path and handed to the multipart upload.
     */
    private File mTempFile;
    /**
     * Request code that a picker result must carry, with data present, before onActivityResult
     * uploads the image.
     */
    public static final int IMAGE_PICKER = 1;
    /**
     * Path of the first picked image; the upload starts only when this path is non-empty.
     */
    private String mResultPath = "";
    private CircleImageView img_head_icon;
    private Dialog dateDialog;
    /**
     * Shared by the sex picker and the education picker, so it holds whichever of the two was
     * opened last.
     */
    private Dialog chooseDialog;
    private RelativeLayout item_headicon;


    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("个人资料");
        item_name = findViewById(R.id.item_name);
        item_sex = findViewById(R.id.item_sex);
        item_headicon = findViewById(R.id.item_headicon);
        item_xueli= findViewById(R.id.item_xueli);
        item_birthday = findViewById(R.id.item_birthday);
        item_interest = findViewById(R.id.item_interest);
        item_sign = findViewById(R.id.item_sign);
        img_head_icon = findViewById(R.id.img_head_icon);
        item_name.tvContent.setText(AccountManager.getInstance().getUserInfo().getNickname());
        Glide.with(this)
                .load(AccountManager.getInstance().getUserInfo().avatar)
                .circleCrop()
                .placeholder(R.mipmap.meeting_head)
                .into(img_head_icon);
        item_birthday.tvContent.setText(AccountManager.getInstance().getUserInfo().birthday);
        item_sex.tvContent.setText(AccountManager.getInstance().getUserInfo().sex);
        item_sign.tvContent.setText(AccountManager.getInstance().getUserInfo().autograph);
        // hobby can be null in the cached profile; the empty catch then leaves the label as the
        // layout defines it. Three hobbies show as "3个".
        try {
            item_interest.tvContent.setText(AccountManager.getInstance().getUserInfo().hobby.size() + "个");
        }catch (Exception e){

        }
        item_xueli.tvContent.setText(AccountManager.getInstance().getUserInfo().getEducLevel());
        // Order matters: the sex picker maps position 0 to code 1 and position 1 to code 2, so 保密
        // at position 2 is sent as 0.
        sexes.add("男");
        sexes.add("女");
        sexes.add("保密");
        // The picked position, 0 to 3, is what updateUser_xueli receives, so these entries must
        // keep this order.
        list_xueli.add("高中及以下");
        list_xueli.add("大专");
        list_xueli.add("本科");
        list_xueli.add("硕士及以上");
    }

    /**
     * Field initializers run at construction, before initViews, so both lists already exist when
     * initViews fills them.
     */
    private List<String> sexes = new ArrayList<>();
    private List<String> list_xueli = new ArrayList<>();

    @Override
    public void setEvents() {

        item_xueli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseDialog_xueli(list_xueli);
            }
        });
        // The row opens the avatar screen directly, while a tap on the round image itself asks for
        // read/write permission first and opens the screen only once permission is granted.
        item_headicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(PickHeadIconActivity.class);
            }
        });
        item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(EditNameActivity.class);
            }
        });
        img_head_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableReadWrite(new OnPermissionResult() {
                    @Override
                    public void OnPermissionGranted() {
                        jump(PickHeadIconActivity.class);
                    }
                });
            }
        });
        item_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(ChanelSelectActivity.class);
            }
        });
        item_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseDialog(sexes);
            }
        });


        // The cached birthday is split into year, month and day. With no birthday stored, the
        // picker opens on 1991-01-01.
        item_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(AccountManager.getInstance().getUserInfo().birthday)) {
                    showDateDialog(DateUtil.getDateForString(AccountManager.getInstance().getUserInfo().birthday));
                } else {
                    showDateDialog(DateUtil.getDateForString("1991-01-01"));
                }
            }
        });

        item_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(EditSignActivity.class);
            }
        });
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);

        // Image picker settings are applied each time this screen's data is initialised.
        initImagePicker();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, including coming back from the name, signature,
        // interest and avatar screens, so changes saved there show up here.
        super.onResume();
        ApiService.getInstance().getUserInfo(AccountManager.getInstance().getToken())
                .subscribe(
                        userInfo -> {
                            // The cache is replaced first, because the avatar load and the IM
                            // comparison below read the profile back from AccountManager.
                            AccountManager.getInstance().setUserInfo(userInfo);
                            item_name.tvContent.setText(userInfo.getNickname());
                            // The user may have left the screen before the answer came.
                            if (!isDestroyed()) Glide.with(this)
                                    .load(AccountManager.getInstance().getUserInfo().avatar)
                                    .circleCrop()
                                    .placeholder(R.mipmap.meeting_head)
                                    .into(img_head_icon);
                            // A profile without hobbies leaves the count as it is, as initViews does.
                            if (userInfo.hobby != null) item_interest.tvContent.setText(userInfo.hobby.size() + "个");
                            item_sign.tvContent.setText(userInfo.autograph);
                            item_birthday.tvContent.setText(userInfo.birthday);
                            // The IM profile is touched only when the fresh nickname or avatar
                            // differs from the user model held by ProfileManager; a difference in
                            // either one resends both values.
                            if (!AccountManager.getInstance().getUserInfo().getNickname().equals(ProfileManager.getInstance().getUserModel().userName)||!AccountManager.getInstance().getUserInfo().avatar.equals(ProfileManager.getInstance().getUserModel().userAvatar)) {
                                V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                                v2TIMUserFullInfo.setFaceUrl(userInfo.avatar);
                                v2TIMUserFullInfo.setNickname(userInfo.getNickname());
                                v2TIMUserFullInfo.setAllowType(1);
                                // Both outcomes are ignored; a failed push is not retried here.
                                V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(int code, String desc) {

                                    }
                                });
                            }
                        }
                        ,
                        err -> {
                            // On failure only a log line is written, and the rows keep the values
                            // set earlier.
                            LogUtils.e(err.getMessage());
                        }

                );
    }


    /**
     * date holds year, month and day in that order, as the birthday click handler builds it.
     */
    private void showDateDialog(List<Integer> date) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] date) {
                // Month and day are zero-padded below 10: selecting 2000, 3, 7 gives "2000-03-07",
                // while 12 stays "12".
                item_birthday.tvContent.setText(date[0] + "-" + (date[1] > 9 ? date[1] : "0" + date[1]) + "-" + (date[2] > 9 ? date[2] : "0" + date[2]));
                // updateUser takes birthday and sex together, so the current sex is recomputed
                // from the cached text: 男 gives 1, 女 gives 2, and anything else gives 0.
                int sex = 0;
                if (AccountManager.getInstance().getUserInfo().sex.equals("男")) {
                    sex = 1;
                } else if (AccountManager.getInstance().getUserInfo().sex.equals("女")) {
                    sex = 2;
                }
                // The birthday sent is the trimmed label text just set. Success does nothing more,
                // unlike the sex picker, which refreshes the user info afterwards.
                ApiService.getInstance().updateUser(AccountManager.getInstance().getToken(), item_birthday.tvContent.getText().toString().trim(), sex,null)
                        .subscribe(
                                result -> {
                                },
                                err -> {
                                    toast(err.getMessage());
                                });
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(date.get(0) - 1).setSelectMonth(date.get(1) - 1).setSelectDay(date.get(2) - 1);
        // The picker's upper limit is today, with year, month and day each read from DateUtil.
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        dateDialog = builder.create();
        dateDialog.show();
    }

    /**
     * Preselects the entry equal to the cached sex text; with no match, the picker starts on
     * position 0, 男.
     */
    private void showChooseDialog(List<String> list) {
        int select = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(AccountManager.getInstance().getUserInfo().sex)) {
                select = i;
                break;
            }
        }
        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(this);
        chooseDialog = builder.
                setData(list).
                setSelection(select).
                setTitle("取消").
                setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                    //监听确定按钮，更新界面并提交修改
                    public void onDataSelected(String itemValue, int pos) {
                        item_sex.tvContent.setText(itemValue);
                        int sex = 0;
                        // The position, not the text, decides the code: 0 gives 1, 1 gives 2, and
                        // 保密 at position 2 gives 0, matching the birthday picker's mapping.
                        if (pos == 0) {
                            sex = 1;
                        } else if (pos == 1) {
                            sex = 2;
                        }
                        // The birthday label's current text is resent along with the new sex,
                        // since this call sets both fields.
                        ApiService.getInstance().updateUser(AccountManager.getInstance().getToken(), item_birthday.tvContent.getText().toString().trim(), sex,null)
                                .subscribe(
                                        result -> apiGetUserInfo(),
                                        err -> {
                                            toast(err.getMessage());
                                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                }).create();
        chooseDialog.show();
    }

    /**
     * Follows the sex picker's pattern, but matches against the cached education text and does not
     * refresh the profile after saving.
     */
    private void showChooseDialog_xueli(List<String> list) {
        int select = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(AccountManager.getInstance().getUserInfo().getEducLevel())) {
                select = i;
                break;
            }
        }
        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(this);
        chooseDialog = builder.
                setData(list).
                setSelection(select).
                setTitle("取消").
                setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                    //监听确定按钮，更新界面并提交修改
                    public void onDataSelected(String itemValue, int pos) {
                        item_xueli.tvContent.setText(itemValue);

                        // Sends only the picked index, 0 to 3. The label has already changed even
                        // if this call fails.
                        ApiService.getInstance().updateUser_xueli(null, pos)
                                .subscribe(
                                        result -> {
                                        },
                                        err -> {
                                            toast(err.getMessage());
                                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                }).create();
        chooseDialog.show();
    }


    /**
     * ImagePicker is a shared instance, so these settings stay in effect for later picks until
     * something changes them.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setMultiMode(false); //单选
        imagePicker.setStyle(CropImageView.Style.CIRCLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位：像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位：像素（圆形自动取宽高最小值）
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is handled only when the picker reports items, the request code is IMAGE_PICKER
        // and data is present; all other results are ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            LogUtils.e("ImagePicker.RESULT_CODE_ITEMS1004");
            //添加图片返回
            if (data != null && requestCode == IMAGE_PICKER) {
                LogUtils.e("IMAGE_PICKER1");
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                LogUtils.e(images != null);
                if (images != null) {
                    // Multi mode is off, so only the first item is used.
                    mResultPath = images.get(0).path;
                    mTempFile = new File(mResultPath);
                    LogUtils.e("mResultPath" + mResultPath);
                    if (!StringUtils.isEmpty(mResultPath)) {
                        showLoading();
                        // Multipart POST to the configured API host, with the token in the
                        // apptoken header and the file under the avatar field.
                        OkHttpUtils.post()
                                .url(getString(R.string.api_host) + "portal/user/uploadAvatar")
                                .addHeader("apptoken", AccountManager.getInstance().getToken())
                                .addFile("avatar", mTempFile.getName(), mTempFile)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Response response, Exception e, int id) {
                                        LogUtils.e(response);
                                        toast(e.getMessage());
                                        // The loading indicator is cleared on both the error path
                                        // and the response path.
                                        hideLoading();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        LogUtils.d(response);
                                        hideLoading();
                                        // The avatar URL sits under data.avatarUrl; getString
                                        // returns the nested object as JSON text, which is then
                                        // parsed a second time. An error reply has no data: its
                                        // msg is shown instead.
                                        JSONObject jsonObject = JSONObject.parseObject(response);
                                        String data = jsonObject.getString("data");
                                        if (data == null) {
                                            toast(jsonObject.getString("msg"));
                                            return;
                                        }
                                        toast("上传成功");
                                        String avatar = JSONObject.parseObject(data).getString("avatarUrl");
                                        // The cached UserInfo is changed in place and handed back,
                                        // so later reads from AccountManager return the new avatar
                                        // URL.
                                        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                                        userInfo.avatar = avatar;
                                        AccountManager.getInstance().setUserInfo(userInfo);
                                        // Inside the callback, this refers to the callback itself,
                                        // so the activity is named explicitly for Glide (unless
                                        // the user has left it meanwhile).
                                        if (!isDestroyed()) Glide.with(EditProfileActivity.this)
                                                .load(AccountManager.getInstance().getUserInfo().avatar)
                                                .circleCrop()
                                                .placeholder(R.mipmap.meeting_head)
                                                .into(img_head_icon);
                                    }
                                });
                    }
                }
            }
        }
    }
}
