/*
 * Scans a QR code, from the camera or from a picked image, and treats the decoded text as a user
 * code. initViews embeds a CaptureFragment wired to analyzeCallback. A camera decode and a decoded
 * gallery image both go to fetchUserinfo, which loads the user and shows a card dialog. From that
 * dialog the user can report the user through ReportActivity, follow them, or add them to or
 * remove them from the blacklist through ApiService. A failed camera decode instead ends the
 * activity with a result.
 */
package com.valleto.qingchao.activity.mine;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.liys.dialoglib.LDialog;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.OnPermissionResult;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.FansItem;
import com.valleto.qingchao.utils.ImageUtil;
import com.tencent.qcloud.tim.uikit.component.CircleImageView;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

@Layout(R.layout.activity_scan)
public class ScanActivity extends QcBaseActivity implements View.OnClickListener {
    /**
     * clickLight flips this value and passes the new value to CodeUtils.
     */
    private boolean isLightOn = false;
    private ImageView img_light,img_back;
    /**
     * Matches the image picker's result in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 111;

    @Override
    public void initViews() {
        super.initViews();
        img_light = findViewById(R.id.img_light);
        img_back = findViewById(R.id.back);
        img_back.setImageResource(R.mipmap.back_white);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        tv_title.setText("扫描名片二维码");
        //创建扫码用的fragment
        CaptureFragment captureFragment = new CaptureFragment();
        //设置fragment布局
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        //设置回调监听
        captureFragment.setAnalyzeCallback(analyzeCallback);
        //添加到FrameLayout中
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    @Override
    public void initDatas(JumpParameter parameter) {

    }

    @Override
    public void setEvents() {
    }

    private void fetchUserinfo(String code){
        // The loading indicator is hidden on both success and error, before the dialog or the
        // toast appears.
        showLoading();
        ApiService.getInstance().fetchUserinfo(code).subscribe(result->{
            hideLoading();
            showUserDialog(result);
        },err->{
            hideLoading();
            toast(err.getMessage());
        });
    }

    @Override
    public void onClick(View v) {
        // Two ids are handled: img_light toggles the flash, and img_input opens a picker for any
        // image type once read/write permission is granted; other ids do nothing.
        switch (v.getId()){
            case R.id.img_light:
                clickLight();
                break;
            case R.id.img_input:
                enableReadWrite(new OnPermissionResult() {
                    @Override
                    public void OnPermissionGranted() {
                        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        innerIntent.setType("image/*");
                        // The chosen image comes back in onActivityResult under REQUEST_IMAGE.
                        startActivityForResult(innerIntent, REQUEST_IMAGE);
                    }
                });
                break;
        }
    }

    public void clickLight() {
        isLightOn = !isLightOn;
        CodeUtils.isLightEnable(isLightOn);
    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            fetchUserinfo(result);
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed camera decode returns RESULT_OK to the caller with result_type 2 and an
            // empty result_string, then closes; unlike the gallery path, it shows no toast.
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

    private void showUserDialog(FansItem user){
        LDialog lDialog = new LDialog(this,R.layout.layout_card);
        // The dialog is sized by ratios of 0.8 and 0.7 and centred; the signature line is hidden
        // when autograph is empty, and the two-button row is always made visible.
        lDialog.with().setBgRadius(20)
                .setWidthRatio(0.8f)
                .setHeightRatio(0.7f)
                .setGravity(Gravity.CENTER)
                .setText(R.id.tv_dia_name,user.getNickname())
                .setText(R.id.tv_im_id,"ID:"+user.userId)
                .setText(R.id.tv_dia_sign,user.autograph)
                .setVisible(R.id.tv_dia_sign,!StringUtils.isEmpty(user.autograph))

                .setVisible(R.id.ll_2btns,true)
                .setText(R.id.tv_add_black,user.getBlackStr())
                .setText(R.id.tv_confirm,user.getStatus())
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View view, LDialog dialog) {
                        // Each of the four listed ids cancels the dialog; tv_cancel also opens
                        // ReportActivity for this user's code.
                        if(view.getId()==R.id.img_dia_close){
                            dialog.cancel();
                        }else if(view.getId()==R.id.tv_cancel){
                            dialog.cancel();
                            jump(ReportActivity.class,new JumpParameter().put("JUMP_FROM_REPORT_USER",user.code));
                        }else if(view.getId()==R.id.tv_confirm){
                            dialog.cancel();
                            // On success the returned fanStatus is copied onto user, and
                            // tv_confirm's text and alpha are redrawn from it: alpha 1.0 when
                            // fanStatus is 0, otherwise 0.5.
                            ApiService.getInstance().follow(user.code).subscribe(result->{
                                user.fanStatus = result.fanStatus;
                                ((TextView)dialog.getView(R.id.tv_confirm)).setText(user.getStatus());
                                dialog.getView(R.id.tv_confirm).setAlpha(user.fanStatus==0?1.0f:0.5f);
                            },err->{
                                ToastUtils.showLong(err.getMessage());
                            });
                        }else if(view.getId()==R.id.tv_add_black){
                            // The toast wording comes from user.isBlack as it was before the call,
                            // and this handler does not change it; the dialog is cancelled at
                            // once, without waiting for the response.
                            ApiService.getInstance().addUser2Blacklist(user.code).subscribe(result->{
                                if(user.isBlack){
                                    ToastUtils.showLong("解除黑名单成功");
                                }else {
                                    ToastUtils.showLong("加入黑名单成功");
                                }
                            },err->{
                                toast(err.getMessage());
                            });
                            dialog.cancel();
                        }
                    }
                },R.id.img_dia_close,R.id.tv_cancel,R.id.tv_confirm,R.id.tv_add_black)
                .show();
        // The avatar is loaded after show(), with meeting_head as the placeholder until the image
        // arrives.
        CircleImageView imgHead = lDialog.getView(R.id.img_dia_head);
        Glide.with(this)
                .load(user.avatar)
                .placeholder(R.mipmap.meeting_head)
                .into(imgHead);
        lDialog.setCanceledOnTouchOutside(true);//点击范围外关闭
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void clickInputId() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results are handled, and a null intent, as when the picker is cancelled,
        // returns without any message.
        if (requestCode == REQUEST_IMAGE) {
            if (data == null)
                return;

            Uri uri = data.getData();
            ContentResolver cr = getContentResolver();
            Bitmap bitmap = null;
            try {
                // The resolver bitmap is only recycled afterwards, since decoding reads the file
                // at the absolute path ImageUtil resolves from the uri; if getBitmap throws, no
                // decode is attempted and the catch shows the failure toast.
                bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
                CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(this, uri), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                        // Same path as a camera scan: the decoded text is looked up as a user
                        // code.
                        fetchUserinfo(result);
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        Toast.makeText(ScanActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                });

                if (bitmap != null) {
                    bitmap.recycle();
                }

            } catch (Exception e) {
                // An image that cannot be loaded or resolved is logged and reported as a failed
                // decode.
                e.printStackTrace();
                Toast.makeText(ScanActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }
}
