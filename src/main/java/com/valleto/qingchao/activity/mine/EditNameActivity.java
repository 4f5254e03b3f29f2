/*
 * Nickname editor. The field shows the current nickname as a hint, and a text watcher marks the
 * submit button selected only while the trimmed input is non-blank. A click on a selected button
 * sends the new name with the stored token. On success it refreshes the user info, shows a toast
 * and closes the screen; a failed result or an error shows a toast and keeps the screen open.
 * setEvents depends on initViews having already assigned both views, or the listener setup would
 * hit a null button.
 */
package com.valleto.qingchao.activity.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.view.ClearEditText;

@Layout(R.layout.activity_edit_name)
@DarkStatusBarTheme(true)
public class EditNameActivity extends QcBaseActivity {
    private ClearEditText edit_nickname;
    private TextView btn_login_sign;

    @Override
    public void setEvents() {
        btn_login_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is selected only for a non-blank nickname, which is sent exactly as
                // typed, untrimmed.
                if (!btn_login_sign.isSelected()) return;
                showLoading();
                // The loading indicator is hidden first on both the result path and the error
                // path, before any toast is shown.
                ApiService.getInstance().updateNickname(AccountManager.getInstance().getToken(), edit_nickname.getText().toString())
                        .subscribe(isSuccess -> {
                            hideLoading();
                            if (isSuccess) {
                                apiGetUserInfo();
                                toast("修改成功");
                                finish();
                            } else {
                                toast("修改失败");
                            }
                        }, err -> {
                            hideLoading();
                            toast(err.getMessage());
                        });
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("我的昵称");
        edit_nickname = findViewById(R.id.edit_nickname);
        btn_login_sign = findViewById(R.id.btn_login_sign);
        // The current name is a hint, not text, so the field starts empty and the watcher has not
        // yet selected the button.
        edit_nickname.setHint(AccountManager.getInstance().getUserInfo().getNickname());
        edit_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s. Input of only spaces, such as "  ", trims
                // to empty and deselects the button.
                btn_login_sign.setSelected(!StringUtils.isEmpty(edit_nickname.getText().toString().trim()));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
