/*
 * Shows the account settings screen. Each time it comes to the front it fills its rows from the
 * stored UserInfo. The phone, password and feedback rows open ForgetActivity with a from_activity
 * tag. The private-letter switch is saved through the API and copied into AccountManager. Logout
 * asks for confirmation, then returns a LOGOUT flag to the caller and finishes.
 */
package com.valleto.qingchao.activity.mine;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.liys.dialoglib.LDialog;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.activity.login.ForgetActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.UserInfo;
import com.valleto.qingchao.view.SettingMenuItem;

@DarkStatusBarTheme(true)
@Layout(R.layout.activity_settings)
public class SettingsActivity extends QcBaseActivity {

    /**
     * These views are looked up in initViews, and both setEvents and onResume read them, so
     * initViews must run first.
     */
    private TextView tv_logout;
    private SettingMenuItem item_phone, item_reset_psw, item_feed, item_version, item_PrivateLetter;

    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("设置");

        item_phone = findViewById(R.id.item_phone);
        item_reset_psw = findViewById(R.id.item_reset_psw);
        item_feed = findViewById(R.id.item_feed);
        item_version = findViewById(R.id.item_version);
        tv_logout = findViewById(R.id.btn_logout);
        item_PrivateLetter = findViewById(R.id.item_PrivateLetter);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
    }

    @Override
    public void setEvents() {
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        // The phone, password and feedback rows all open ForgetActivity and differ only in the
        // from_activity value they pass.
        item_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(ForgetActivity.class, new JumpParameter().put("from_activity", "JUMP_FROM_SETTINGS_PHONE"));
            }
        });

        item_reset_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(ForgetActivity.class, new JumpParameter().put("from_activity", "JUMP_FROM_SETTINGS_RESET_PSW"));
            }
        });

        item_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(ForgetActivity.class, new JumpParameter().put("from_activity", "JUMP_FROM_SETTINGS_FEEDBACK"));

            }
        });

        item_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Each change sends the new value with the current token. On success the cached UserInfo
        // is changed and stored again, so later onResume calls show it. On failure only the error
        // message is toasted, and the stored UserInfo keeps its old value.
        item_PrivateLetter.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ApiService.getInstance().updateUserPrivateLetter(AccountManager.getInstance().getToken(), isChecked).subscribe(result -> {
                    UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                    userInfo.isPrivateLetter = isChecked;
                    AccountManager.getInstance().setUserInfo(userInfo);
                }, err -> {
                    toast(err.getMessage());
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so a phone number changed in ForgetActivity
        // shows up without recreating the activity. getUserInfo() is read directly, so a logged-in
        // user with stored info is required.
        item_phone.tvContent.setText(AccountManager.getInstance().getUserInfo().phone);
        item_version.tvContent.setText(AppUtils.getAppVersionName());
        // setChecked fires the switch listener above only when the stored value differs from the
        // switch's current state.
        item_PrivateLetter.aSwitch.setChecked(AccountManager.getInstance().getUserInfo().isPrivateLetter);
    }

    /**
     * Cancel only closes the dialog. Confirm clears the session through AccountManager, hands
     * LOGOUT=true back to the starting activity, and then finishes.
     */
    private void logout() {
        LDialog lDialog = new LDialog(this, R.layout.layout_worning_dialog);
        lDialog.with().setBgRadius(10).setText(R.id.tv_detail, "您确定要退出吗？")
                .setText(R.id.tv_cancel, "取消").setText(R.id.tv_confirm, "确定退出")
                .setVisible(R.id.ll_2btns, true)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog lDialog) {
                        if (v.getId() == R.id.tv_cancel) {
                            lDialog.dismiss();
                        } else if (v.getId() == R.id.tv_confirm) {
                            lDialog.dismiss();
                            AccountManager.getInstance().logout();
                            setResponse(new JumpParameter().put("LOGOUT", true));
                            finish();
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_confirm)
                .show();
        // This is applied after show(), and it means a tap outside the dialog does not close it.
        lDialog.setCanceledOnTouchOutside(false);
    }
}
