/*
 * Reuses one login-style screen for six flows, chosen by the "from_activity" launch parameter:
 * forgot password, SMS login, phone change, password change, feedback, and binding a phone after
 * WeChat login. initDatas shows the fields each flow needs and, in most flows, joins RxBinding
 * text streams with combineLatest so the main button is selected and enabled only while every
 * required field is non-blank after trimming. It then points the button at that flow's submit
 * method. Each submit method reads the fields, RSA-encrypts the password or code with
 * RSACoderUtil, calls ApiService, and on success updates AccountManager and/or finishes. sendCode
 * drives the code button through verifyCodeCountdown, taskHandler and countdownRunnable from
 * BaseLoginActivity.
 */
package com.valleto.qingchao.activity.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.zentelio.http.utils.rsa.RSACoderUtil;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.UserInfo;

import rx.Observable;
import rx.Observer;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.functions.Func4;

/**
 * The framework inflates activity_forget for this activity, and DarkStatusBarTheme(true) asks for
 * dark status-bar icons.
 */
@Layout(R.layout.activity_forget)
@DarkStatusBarTheme(true)
public class ForgetActivity extends BaseLoginActivity {

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void setEvents() {
        // Base events are set up first; setOnClickListener then replaces any listener already on
        // tv_send_code, so this handler is the one that runs.
        super.setEvents();
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A code request is sent only when the base class's isMobileNum check passes;
                // otherwise a toast asks for a correct number and no network call happens.
                if (!isMobileNum()) {
                    toast("请输入正确的手机号码");
                    return;
                }
                sendCode();
            }
        });
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
        // Callers must pass from_activity, and it must equal one of the keys below exactly; an
        // unmatched key leaves the screen as the base class set it up, with no button handler
        // added here.
        String from_activity = parameter.getString("from_activity");
        //忘记密码
        if (from_activity.equals("JUMP_FROM_FORGET")) {
            tv_title.setText("忘记密码");
            edit_psw.setVisibility(View.VISIBLE);
            edit_psw_confirm.setVisibility(View.VISIBLE);
            ll_verifycode.setVisibility(View.VISIBLE);

            btn_login_sign.setText("立即修改");
            // RxTextView.textChanges emits the field's current text as soon as it is subscribed,
            // so combineLatest produces a first value right away instead of waiting for typing.
            Observable<CharSequence> ob_phone = RxTextView.textChanges(edit_phone);
            Observable<CharSequence> ob_psw = RxTextView.textChanges(edit_psw.edit);
            Observable<CharSequence> ob_psw_confirm = RxTextView.textChanges(edit_psw_confirm.edit);
            Observable<CharSequence> ob_code = RxTextView.textChanges(edit_verifycode);

            Observable.combineLatest(ob_phone, ob_psw, ob_psw_confirm, ob_code, new Func4<CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
                @Override
                public Boolean call(CharSequence phone, CharSequence psw, CharSequence confirm_psw, CharSequence code) {
                    // Trimming means blank-only input counts as empty: with phone "13800000000",
                    // both passwords "abc123" and code " ", the result is false and the button
                    // stays disabled.
                    return !StringUtils.isEmpty(phone.toString().trim()) && !StringUtils.isEmpty(psw.toString().trim()) && !StringUtils.isEmpty(confirm_psw.toString().trim()) && !StringUtils.isEmpty(code.toString().trim());
                }
            }).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean isAllFill) {
                    // Selected and enabled follow the same flag, so the button looks inactive
                    // exactly when it cannot be clicked.
                    btn_login_sign.setSelected(isAllFill);
                    btn_login_sign.setEnabled(isAllFill);
                }
            });

            btn_login_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePsw();
                }
            });
        }
        //短信验证登录
        else if (from_activity.equals("JUMP_FROM_SMS_LOGIN")) {
            tv_title.setText("短信验证登录");
            // Only the code row is made visible here; the password fields keep whatever visibility
            // the base class gave them.
            ll_verifycode.setVisibility(View.VISIBLE);

            btn_login_sign.setText("立即登录");
            Observable<CharSequence> ob_phone = RxTextView.textChanges(edit_phone);
            Observable<CharSequence> ob_code = RxTextView.textChanges(edit_verifycode);
            Observable.combineLatest(ob_phone, ob_code, new Func2<CharSequence, CharSequence, Boolean>() {
                @Override
                public Boolean call(CharSequence phone, CharSequence code) {
                    return !StringUtils.isEmpty(phone.toString().trim()) && !StringUtils.isEmpty(code.toString().trim());
                }
            }).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean isAllFill) {
                    btn_login_sign.setSelected(isAllFill);
                    btn_login_sign.setEnabled(isAllFill);
                }
            });

            btn_login_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginBySms();
                }
            });
        }
        else if (from_activity.equals("JUMP_FROM_SETTINGS_PHONE")) {
            tv_title.setText("更换手机号");
            btn_login_sign.setText("确定更换");
            // The phone field is shown explicitly so that the new number can be typed next to the
            // code.
            edit_phone.setVisibility(View.VISIBLE);
            ll_verifycode.setVisibility(View.VISIBLE);


            //判断 输入框是否填写完整
            Observable<CharSequence> ob_phone = RxTextView.textChanges(edit_phone);
            Observable<CharSequence> ob_code = RxTextView.textChanges(edit_verifycode);
            Observable.combineLatest(ob_phone, ob_code, new Func2<CharSequence, CharSequence, Boolean>() {
                @Override
                public Boolean call(CharSequence phone, CharSequence code) {
                    return !StringUtils.isEmpty(phone.toString().trim()) && !StringUtils.isEmpty(code.toString().trim());
                }
            }).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean isAllFill) {
                    btn_login_sign.setSelected(isAllFill);
                    btn_login_sign.setEnabled(isAllFill);
                }
            });

            btn_login_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetPhone();
                }
            });
        }
        //重置密码
        else if (from_activity.equals("JUMP_FROM_SETTINGS_RESET_PSW")) {
            tv_title.setText("更换密码");
            btn_login_sign.setText("确定更换");
            // Changing a password from settings hides the phone field and never shows the code
            // row; the old password takes the place of the SMS code.
            edit_phone.setVisibility(View.GONE);
            edit_psw_old.setVisibility(View.VISIBLE);
            edit_psw.setVisibility(View.VISIBLE);
            edit_psw_confirm.setVisibility(View.VISIBLE);
            edit_psw.edit.setHint("请输入新密码");
            edit_psw_confirm.edit.setHint("请再次输入新密码");
            // The handler can be set before the stream because subscribing emits at once and
            // disables the button while the fields are empty.
            btn_login_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetPsw();
                }
            });

            //判断 输入框是否填写完整
            Observable<CharSequence> ob_psw_old = RxTextView.textChanges(edit_psw_old.edit);
            Observable<CharSequence> ob_psw = RxTextView.textChanges(edit_psw.edit);
            Observable<CharSequence> ob_psw_confirm = RxTextView.textChanges(edit_psw_confirm.edit);
            // All three password fields must be non-blank; the length and match checks are left to
            // resetPsw.
            Observable.combineLatest(ob_psw_old, ob_psw, ob_psw_confirm, new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
                @Override
                public Boolean call(CharSequence psw_old, CharSequence psw, CharSequence confirm_psw) {
                    return !StringUtils.isEmpty(psw_old.toString().trim()) && !StringUtils.isEmpty(psw.toString().trim()) && !StringUtils.isEmpty(confirm_psw.toString().trim());
                }
            }).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean isAllFill) {
                    btn_login_sign.setSelected(isAllFill);
                    btn_login_sign.setEnabled(isAllFill);
                }
            });

        }
        else if (from_activity.equals("JUMP_FROM_SETTINGS_FEEDBACK")) {
            // With ADJUST_NOTHING the window is neither resized nor panned when the keyboard
            // opens, so the feedback layout keeps its position.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            tv_title.setText("反馈");
            btn_login_sign.setText("保存");
            edit_phone.setVisibility(View.GONE);
            ll_feedback.setVisibility(View.VISIBLE);

            et_issue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The whole field is read again and trimmed instead of using s, so the flag
                    // reflects the full text after each edit; only the selected state is changed
                    // here.
                    btn_login_sign.setSelected(!StringUtils.isEmpty(et_issue.getText().toString().trim()));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            btn_login_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    feedback();
                }
            });
        }


        else if (from_activity.equals("JUMP_FROM__WECHAT_LOGIN")) {
            tv_title.setText("绑定手机号");
            ll_verifycode.setVisibility(View.VISIBLE);

            btn_login_sign.setText("立即绑定");
            Observable<CharSequence> ob_phone = RxTextView.textChanges(edit_phone);
            Observable<CharSequence> ob_code = RxTextView.textChanges(edit_verifycode);
            Observable.combineLatest(ob_phone, ob_code, new Func2<CharSequence, CharSequence, Boolean>() {
                @Override
                public Boolean call(CharSequence phone, CharSequence code) {
                    return !StringUtils.isEmpty(phone.toString().trim()) && !StringUtils.isEmpty(code.toString().trim());
                }
            }).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean isAllFill) {
                    btn_login_sign.setSelected(isAllFill);
                    btn_login_sign.setEnabled(isAllFill);
                }
            });

            btn_login_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickLoginBtn_wx();
                }
            });
        }
    }

    /**
     * The success callback ignores the emitted value, so any emission shows the success toast and
     * closes the screen; an error shows its message and keeps the screen open.
     */
    private void feedback() {

        ApiService.getInstance().feedback(et_issue.getText().toString().trim()).subscribe(isSuccess -> {
            toast("反馈成功");
            finish();
        }, err -> {
            toast(err.getMessage());
        });
    }

    private void resetPsw() {
        String strPswOld = edit_psw_old.edit.getText().toString().trim();
        String strPsw = edit_psw.edit.getText().toString().trim();
        String strPswConfirm = edit_psw_confirm.edit.getText().toString().trim();
        // These silent returns repeat the button gating, so a click with a blank field does
        // nothing.
        if (StringUtils.isEmpty(strPswOld)) return;
        if (StringUtils.isEmpty(strPsw)) return;
        if (StringUtils.isEmpty(strPswConfirm)) return;

        // Length is counted after trimming: " abc12 " becomes "abc12", which has 5 characters, so
        // it is rejected.
        if (strPsw.length() < 6) {
            toast("密码不能少于6位");
            return;
        }
        // The comparison is exact after trimming, so "abc123" and "Abc123" count as a mismatch.
        if (!strPsw.equals(strPswConfirm)) {
            toast("请再次确认密码");
            return;
        }
        try {
            String pswOld = RSACoderUtil.encryptByPublicKey(strPswOld);
            String psw = RSACoderUtil.encryptByPublicKey(strPsw);

            // The new password is passed first and the old one second. The screen closes only when
            // the server reports true; false leaves it open with no message.
            ApiService.getInstance().updateMyPasswd(psw, pswOld).subscribe(isSuccess -> {
                if (isSuccess) {
                    toast("重置成功");
                    finish();
                }
            }, err -> {
                toast(err.getMessage());
            });
        } catch (Exception e) {
        }
    }

    private void resetPhone() {
        // Neither value is trimmed here, unlike in changePsw. Only the captcha is encrypted; the
        // phone number is sent as typed.
        String phone = edit_phone.getText().toString();
        String captcha = edit_verifycode.getText().toString();
        try {
            LogUtils.d(RSACoderUtil.encryptByPublicKey(captcha));
            showLoading();
            // The loading indicator is shown just before the request, and both callbacks hide it
            // before doing anything else.
            ApiService.getInstance().updateMyPhone(phone, RSACoderUtil.encryptByPublicKey(captcha)).subscribe(loginResult -> {
                hideLoading();
                // The stored user is read, given the new phone, and written back, so later reads
                // from AccountManager return the new number without another fetch.
                UserInfo user = AccountManager.getInstance().getUserInfo();
                user.phone = phone;
                AccountManager.getInstance().setUserInfo(user);
                toast("修改成功");
                finish();
            }, err -> {
                hideLoading();
                ToastUtils.showLong(err.getMessage());
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forgot-password reset: no old password is needed, because the SMS code proves ownership of
     * the phone. Phone and code are sent trimmed in plain form, and only the new password is
     * encrypted.
     */
    private void changePsw() {
        String strPsw = edit_psw.edit.getText().toString().trim();
        String strPswConfirm = edit_psw_confirm.edit.getText().toString().trim();

        if (strPsw.length() < 6) {
            toast("密码不能少于6位");
            return;
        }
        if (!strPsw.equals(strPswConfirm)) {
            toast("请再次确认密码");
            return;
        }
        try {
            String psw = RSACoderUtil.encryptByPublicKey(strPsw);
            // As in resetPsw, the screen closes only on a true result.
            ApiService.getInstance().resetPasswd(edit_phone.getText().toString().trim(),edit_verifycode.getText().toString().trim(), psw).subscribe(isSuccess -> {
                if (isSuccess) {
                    toast("重置成功");
                    finish();
                }
            }, err -> {
                toast(err.getMessage());
            });
        } catch (Exception e) {
        }
    }

    private void loginBySms() {
        String phone = edit_phone.getText().toString();
        String captcha = edit_verifycode.getText().toString();
        try {
            LogUtils.d(RSACoderUtil.encryptByPublicKey(captcha));
            showLoading();
            // The server's action text is shown with a success suffix. The token, user and user
            // sign are stored before the screen closes, so anything that runs after the result is
            // returned sees a logged-in account.
            ApiService.getInstance().loginByCode(phone, RSACoderUtil.encryptByPublicKey(captcha)).subscribe(loginResult -> {
                hideLoading();
                ToastUtils.showLong(loginResult.action + "成功");
                AccountManager.getInstance().setToken(loginResult.apptoken);
                AccountManager.getInstance().setUserInfo(loginResult.user);
                AccountManager.getInstance().setUserSign(loginResult.userSign);
                // setResponse is called before finish so that the launching screen receives
                // login=true when this one closes.
                setResponse(new JumpParameter().put("login", true));
                finish();
            }, err -> {
                hideLoading();
                ToastUtils.showLong(err.getMessage());
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds a phone number to a WeChat sign-in. The openidSign value must have been passed in the
     * launch parameters together with from_activity, and it is sent with the number and the
     * encrypted code.
     */
    public void clickLoginBtn_wx() {
        String phone = edit_phone.getText().toString();
        String captcha = edit_verifycode.getText().toString();
        String openid = getParameter().getString("openidSign");
        try {
            LogUtils.d(RSACoderUtil.encryptByPublicKey(captcha));
            showLoading();
            ApiService.getInstance().bindPhone(phone, RSACoderUtil.encryptByPublicKey(captcha),openid).subscribe(loginResult -> {
                hideLoading();
                AccountManager.getInstance().setToken(loginResult.apptoken);
                AccountManager.getInstance().setUserInfo(loginResult.user);
                AccountManager.getInstance().setUserSign(loginResult.userSign);
                // The result key loginwx is distinct from the SMS flow's login, so a caller can
                // tell which path finished.
                setResponse(new JumpParameter().put("loginwx", true));
                finish();
            }, err -> {
                hideLoading();
                ToastUtils.showLong(err.getMessage());
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendCode() {
        // The countdown is reset and the button disabled before the request, so a second tap
        // cannot start another request while the first is running.
        verifyCodeCountdown = 60;
        tv_send_code.setEnabled(false);
        try {
            // Only the encrypted phone number is sent; the server's reply is logged and not
            // otherwise used.
            ApiService.getInstance().sendSmsLoginPhone(RSACoderUtil.encryptByPublicKey(edit_phone.getText().toString())).subscribe(obj -> {
                LogUtils.d(obj);
                toast("验证码已发送");
                // The countdown is reset to 60 once more immediately before the first post, so
                // countdownRunnable always starts from the full value after DELAY_MILLIS.
                verifyCodeCountdown = 60;
                tv_send_code.setEnabled(false);
                taskHandler.postDelayed(countdownRunnable, DELAY_MILLIS);
            }, err -> {
                // No code was sent, so the button can be tapped again.
                tv_send_code.setEnabled(true);
                toast(err.getMessage());
            });
        } catch (Exception e) {

        }
    }
}
