/*
 * Edits the user's signature with a text field that shows the current signature as its hint and a
 * send button whose selected state the text watcher keeps in step with the input. On a successful
 * update, the cached user info is refreshed through apiGetUserInfo before the screen closes; a
 * false result or an error leaves the screen open with a toast.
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
import com.valleto.qingchao.view.ClearEditText2;

@Layout(R.layout.activity_edit_sign)
@DarkStatusBarTheme(true)
public class EditSignActivity extends QcBaseActivity {
    private ClearEditText2 edit_sign;
    private TextView btn_login_sign;

    @Override
    public void setEvents() {
        btn_login_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field would erase the signature shown as the hint.
                if (!btn_login_sign.isSelected()) return;
                showLoading();
                // Loading is shown before the request and hidden in both the success and the error
                // branch, so every outcome clears it.
                ApiService.getInstance().updateUserAutograph(AccountManager.getInstance().getToken(),edit_sign.getText().toString())
                .subscribe(isSuccess->{
                    hideLoading();
                    // isSuccess is the server's flag; only true refreshes the cached user, whose
                    // autograph becomes the hint on the next open, and finishes the screen.
                    if(isSuccess){
                        apiGetUserInfo();
                        toast("修改成功");
                        finish();
                    }else{
                        toast("修改失败");
                    }
                },err->{
                    hideLoading();
                    toast(err.getMessage());
                });
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        tv_title.setText("个性签名");

        // The signature field is looked up under the edit_nickname id.
        edit_sign = findViewById(R.id.edit_nickname);
        btn_login_sign = findViewById(R.id.btn_login_sign);
        // The current signature is only a hint, so the field starts empty and the button
        // deselected.
        edit_sign.setHint(AccountManager.getInstance().getUserInfo().autograph);
        edit_sign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The selected state tracks non-blank input; the click handler sends only then,
                // with the text untrimmed.
                btn_login_sign.setSelected(! StringUtils.isEmpty(edit_sign.getText().toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
