/*
 * Runs the phone-and-password login screen, which switches in place to a registration form, and
 * also starts WeChat OAuth login, SMS login and password reset. The view fields, taskHandler and
 * countdown state come from BaseLoginActivity. switchToSign sets which views are shown and rewires
 * how the main button looks. Login and registration both call ApiService with the password
 * RSA-encrypted, and a successful registration runs login(true), which opens profile editing
 * before MainActivity. The WeChat result arrives later as a WeiXin EventBus event, so initViews
 * registers with EventBus and onDestroy unregisters.
 */
package com.valleto.qingchao.activity.login;

import android.os.Bundle;
import android.transition.Fade;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.zentelio.http.utils.rsa.RSACoderUtil;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.MainActivity;
import com.valleto.qingchao.QcApplication;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.mine.EditProfile_signActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.utils.AndroidWorkaround;
import com.valleto.qingchao.wxapi.WeiXin;
import com.valleto.qingchao.wxapi.WeiXinInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Observer;
import rx.functions.Func2;
import rx.functions.Func4;

/**
 * 登陆和注册界面
 */
@DarkStatusBarTheme(true)
@Layout(R.layout.activity_login)
@SwipeBack(true)
public class LoginActivity extends BaseLoginActivity {

    /**
     * True while the form shows registration. The main button reads it at click time to choose
     * sign() or login(false), and the selection observers in switchToSign read it as well.
     */
    private boolean isSign = false;

    /**
     * Set when the WeChat icon is tapped and cleared once a login event is consumed, so a type-1
     * WeiXin event this screen did not ask for is ignored.
     */
    boolean isWx=false;

    /**
     * Mirrors the "REMEMBER_PSW_BOOL" preference. After a successful login it decides whether the
     * password is saved under "REMEMBER_PSW" or removed.
     */
    private boolean isRemember;
    /**
     * Agreement checkbox state. It starts false for each new instance and is changed only by
     * tapping; sign() will not register until it is true.
     */
    private boolean isAgree;
    private TextView tv_to_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("onCreate");
        //不启用登陆界面/进入动画
        overridePendingTransition(0,0);

        // Sets a 1000 ms fade as the window's enter transition, in place of the default animation
        // suppressed just above.
        Transition fade = new Fade().setDuration(1000);
        getWindow().setEnterTransition(fade);
    }

    @Override
    public void setEvents() {
        // isWx is set before the request goes out, so the reply event arriving through
        // onEventMainThread is accepted.
        img_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               isWx=true;
                sendWxAuthRequest();
            }
        });
        // One button serves both modes, so the current value of isSign decides whether a click
        // registers or logs in.
        btn_login_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSign) {
                    //注册
                    sign();
                } else {
                    //登陆
                    login(false);
                }
            }
        });

        tv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToSign(true);
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToSign(false);
            }
        });

        // Changes only the in-memory flag and the icon; unlike the remember box, nothing is
        // persisted.
        img_checkbox_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAgree) {
                    isAgree = false;
                    img_checkbox_agree.setImageResource(R.mipmap.checkbox_off);
                } else {
                    isAgree = true;
                    img_checkbox_agree.setImageResource(R.mipmap.checkbox_on);
                }
            }
        });


        // Writes the choice to preferences at once so initViews can restore it next time. The
        // password itself is written or removed only after a successful login.
        img_checkbox_remember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRemember) {
                    isRemember = false;
                    img_checkbox_remember.setImageResource(R.mipmap.checkbox_off);
                    SPUtils.getInstance().put("REMEMBER_PSW_BOOL", false);

                } else {
                    isRemember = true;
                    img_checkbox_remember.setImageResource(R.mipmap.checkbox_on);
                    SPUtils.getInstance().put("REMEMBER_PSW_BOOL", true);
                }
            }
        });


        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ForgetActivity in reset mode. When it reports "reset" as true, this screen
                // closes with no exit animation.
                jump(ForgetActivity.class, new JumpParameter()
                        .put("from_activity", "JUMP_FROM_FORGET"), new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter jumpParameter) {
                        boolean isSuccess = jumpParameter.getBoolean("reset");
                        if (isSuccess) {
                            LoginActivity.this.finish();
                            LoginActivity.this.overridePendingTransition(0,0);
                        }
                    }
                });
            }
        });


        img_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses ForgetActivity for SMS login, told apart by the "from_activity" value. A
                // true "login" result means the sign-in already happened there, so this screen
                // only goes to MainActivity and closes.
                jump(ForgetActivity.class, new JumpParameter()
                        .put("from_activity", "JUMP_FROM_SMS_LOGIN"), new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter jumpParameter) {
                        boolean isSuccess = jumpParameter.getBoolean("login");
                        if (isSuccess) {
                            LoginActivity.this.jump(MainActivity.class);
                            LoginActivity.this.finish();
                            LoginActivity.this.overridePendingTransition(0,0);
                        }
                    }
                });
            }
        });

        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the number first, so no encryption or request happens for a malformed
                // phone number.
                if (!isMobileNum()) {
                    toast("请输入正确的手机号码");
                    return;
                }
                sendCode();
            }
        });

        // tv_to_web opens the software agreement page that the agree checkbox refers to.
        tv_to_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.jump(WebViewActivity.class);
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        LogUtils.e("跳到该页面");

        // Translucent navigation lets content draw under the navigation bar; assistActivity then
        // adjusts the content layout on devices that have one.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (AndroidWorkaround.checkDeviceHasNavigationBar(LoginActivity.this)) {
            //设备有底部导航栏时调整内容布局
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
        // Paired with the unregister in onDestroy; WeiXin events reach onEventMainThread only
        // between these two calls.
        EventBus.getDefault().register(this);

        // This view is looked up here rather than in the base class, and it must be assigned
        // before setEvents attaches its click listener.
        tv_to_web = findViewById(R.id.tv_to_web);


        ll_login_or_sign.setVisibility(View.VISIBLE);
        edit_psw.setVisibility(View.VISIBLE);
        edit_psw_confirm.edit.setHint("请再次输入密码");

        // switchToSign clears every field, so the remembered phone and password must be filled in
        // after this call, as the code below does.
        switchToSign(false);

        // The default of true means the remember box shows as checked when no preference has been
        // saved yet.
        isRemember = SPUtils.getInstance().getBoolean("REMEMBER_PSW_BOOL", true);
        if (!isRemember) {
            //记住密码未勾选
            img_checkbox_remember.setImageResource(R.mipmap.checkbox_off);
            // The phone number is restored in both branches; the password is restored only when
            // remember is on.
            edit_phone.setText(SPUtils.getInstance().getString("REMEMBER_PHONE"));
        } else {
            //记住密码勾选
            img_checkbox_remember.setImageResource(R.mipmap.checkbox_on);
            edit_phone.setText(SPUtils.getInstance().getString("REMEMBER_PHONE"));
            edit_psw.edit.setText(SPUtils.getInstance().getString("REMEMBER_PSW"));
        }

    }

    /**
     * Shows a toast and stops if WeChat is not installed. Otherwise it registers the app id and
     * sends a SendAuth request with snsapi_userinfo scope. The answer does not come back here; it
     * arrives as a WeiXin event of type 1.
     */
    public void sendWxAuthRequest() {
        if (!QcApplication.api.isWXAppInstalled()) {
            toast("尚未安装微信，请安装后再登录");
            return;
        }
        // send oauth request
        QcApplication.api.registerApp(QcApplication.WE_CHAT_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes the state value back, but the event handler here does not compare it.
        req.state = "wechat_sdk_demo_test";
        QcApplication.api.sendReq(req);
    }


    private void sendCode() {
        try {
            // The phone number is RSA-encrypted with the public key before it is sent for the SMS
            // login code.
            String encryptedPhone = RSACoderUtil.encryptByPublicKey(edit_phone.getText().toString());
            ApiService.getInstance()
                    .sendSmsLoginPhone(encryptedPhone)
                    .subscribe(obj -> {//成功
                        LogUtils.d(obj);
                        toast("验证码已发送");
                        // Starting value of the countdown that countdownRunnable works from. The
                        // send button stays disabled, and the first tick is posted after
                        // DELAY_MILLIS.
                        verifyCodeCountdown = 60;
                        tv_send_code.setEnabled(false);
                        taskHandler.postDelayed(countdownRunnable, DELAY_MILLIS);
                    }, err -> {//失败
                        // Request errors show their message as a toast. Exceptions thrown while
                        // encrypting are caught by the empty catch below.
                        toast(err.getMessage());
                        LogUtils.e(err.getMessage());
                    });


        } catch (Exception e) {
        }
    }

    /**
     * Clears all four inputs, then shows the fields for the chosen mode, restyles the two tabs,
     * and subscribes a new combineLatest over the text fields. That subscription marks the button
     * selected once every required field is non-blank.
     */
    private void switchToSign(boolean newState) {
        isSign = newState;
        // The fields are cleared before subscribing. textChanges emits the current text on
        // subscribe, so the first combined value sees empty fields and the button starts
        // unselected.
        edit_phone.setText("");
        edit_psw.edit.setText("");
        edit_psw_confirm.edit.setText("");
        edit_verifycode.setText("");
        //requestFocus到edit组件，
        edit_phone.requestFocus();
        if (isSign) {
            edit_psw_confirm.setVisibility(View.VISIBLE);
            ll_verifycode.setVisibility(View.VISIBLE);
            ll_agree.setVisibility(View.VISIBLE);
            rl_remember.setVisibility(View.GONE);

            ll_third_login.setVisibility(View.GONE);
            tv_sign.setTextSize(24);
            tv_sign.setTextColor(getResources().getColor(R.color.qc_black));
            tv_login.setTextColor(getResources().getColor(R.color.grey_black_tv));
            tv_login.setTextSize(15);

            btn_login_sign.setText("立即注册");

            //组合编辑框，合并成一个
            Observable<CharSequence> obPhone = RxTextView.textChanges(edit_phone);
            Observable<CharSequence> obPsw = RxTextView.textChanges(edit_psw.edit);
            Observable<CharSequence> obPswConfirm = RxTextView.textChanges(edit_psw_confirm.edit);
            Observable<CharSequence> obCode = RxTextView.textChanges(edit_verifycode);
            // Registration needs all four fields. For example, phone "13800000000", password
            // "abc123", confirmation "abc123" and a blank code give false. Because of trim, a
            // field with only spaces counts as empty.
            Observable.combineLatest(obPhone, obPsw, obPswConfirm, obCode, new Func4<CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
                @Override
                public Boolean call(CharSequence phone, CharSequence psw, CharSequence pswConfirm, CharSequence code) {
                    return !StringUtils.isEmpty(phone.toString().trim()) && !StringUtils.isEmpty(psw.toString().trim()) && !StringUtils.isEmpty(pswConfirm.toString().trim()) && !StringUtils.isEmpty(code.toString().trim());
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
                    // Subscriptions from earlier calls are not disposed and keep emitting. This
                    // isSign check stops a leftover login-mode observer from marking the button
                    // selected in registration mode.
                    btn_login_sign.setSelected(isAllFill && isSign);
                }
            });

        } else {
            edit_psw_confirm.setVisibility(View.GONE);
            ll_verifycode.setVisibility(View.GONE);
            ll_agree.setVisibility(View.GONE);

            rl_remember.setVisibility(View.VISIBLE);
            ll_third_login.setVisibility(View.VISIBLE);
            tv_sign.setTextSize(15);
            tv_login.setTextSize(24);
            tv_login.setTextColor(getResources().getColor(R.color.qc_black));
            tv_sign.setTextColor(getResources().getColor(R.color.grey_black_tv));

            btn_login_sign.setText("立即登录");

            Observable<CharSequence> obPhone = RxTextView.textChanges(edit_phone);
            Observable<CharSequence> obPsw = RxTextView.textChanges(edit_psw.edit);

            // Login mode needs only the phone and password fields.
            Observable.combineLatest(obPhone, obPsw, new Func2<CharSequence, CharSequence, Boolean>() {
                @Override
                public Boolean call(CharSequence phone, CharSequence psw) {
                    return !StringUtils.isEmpty(phone.toString().trim()) && !StringUtils.isEmpty(psw.toString().trim());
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
                    // Same guard as in registration mode, reversed, so observers from the
                    // registration mode cannot mark the button selected while logging in.
                    btn_login_sign.setSelected(isAllFill && !isSign);
                }
            });
        }
    }



    /**
     * Runs the same checks, request and credential saving as login(false), then goes straight to
     * MainActivity.
     */
    private void loginAndGoToEditProfile() {
        String strPsw = edit_psw.edit.getText().toString().trim();
        // Length is checked on the trimmed text, but the untrimmed text is what gets encrypted. So
        // " abcdef " passes with 6 characters and is sent with its spaces.
        if (strPsw.length() < 6) {
            toast("密码不能少于6位");
            return;
        }
        if (!isMobileNum()) {
            toast("请输入正确的手机号");
            return;
        }
        try {
            showLoading();
            ApiService.getInstance().login(edit_phone.getText().toString().trim(), RSACoderUtil.encryptByPublicKey(edit_psw.edit.getText().toString()), DeviceUtils.getUniqueDeviceId(), DeviceUtils.getModel() + "#" + DeviceUtils.getSDKVersionName()).subscribe(loginResult -> {
                hideLoading();
                AccountManager.getInstance().setToken(loginResult.apptoken);
                AccountManager.getInstance().setUserInfo(loginResult.user);
                AccountManager.getInstance().setUserSign(loginResult.userSign);
                if (AccountManager.getInstance().isLogin()) {
                    SPUtils.getInstance().put("REMEMBER_PHONE", edit_phone.getText().toString().trim());
                    if (isRemember) {
                        SPUtils.getInstance().put("REMEMBER_PSW", edit_psw.edit.getText().toString().trim());
                    } else {
                        SPUtils.getInstance().remove("REMEMBER_PSW");
                    }
                    jump(MainActivity.class);
                    finish();
                    overridePendingTransition(0,0);
                }
            }, err -> {
                hideLoading();
                toast(err.getMessage());
            });

        } catch (Exception e) {

        }
    }

    /**
     * Requires a password of at least 6 characters and a valid mobile number, then sends the
     * phone, the RSA-encrypted password, the unique device id and a "model#sdkVersionName"
     * descriptor. On success it stores the token, user and sign in AccountManager. When isSignup
     * is true, profile editing opens first and MainActivity follows only if that screen reports
     * "update" as true.
     */
    private void login(boolean isSignup) {
        String strPsw = edit_psw.edit.getText().toString().trim();
        if (strPsw.length() < 6) {
            toast("密码不能少于6位");
            return;
        }
        if (!isMobileNum()) {
            toast("请输入正确的手机号");
            return;
        }
        try {
            showLoading();
            // The device descriptor joins model and SDK version name with '#'; for example, model
            // "Pixel 5" and version "11" give "Pixel 5#11".
            ApiService.getInstance()
                    .login(edit_phone.getText().toString().trim(),
                            RSACoderUtil.encryptByPublicKey(edit_psw.edit.getText().toString()),
                            DeviceUtils.getUniqueDeviceId(),
                            DeviceUtils.getModel() + "#" + DeviceUtils.getSDKVersionName())
                    .subscribe(loginResult -> {
                                //登录成功
                                hideLoading();
                                AccountManager.getInstance().setToken(loginResult.apptoken);
                                AccountManager.getInstance().setUserInfo(loginResult.user);
                                AccountManager.getInstance().setUserSign(loginResult.userSign);
                                // Credentials are saved and navigation happens only if
                                // AccountManager considers the stored session a login. Otherwise
                                // the loading view is hidden and the screen stays as it is.
                                if (AccountManager.getInstance().isLogin()) {
                                    SPUtils.getInstance().put("REMEMBER_PHONE", edit_phone.getText().toString().trim());
                                    if (isRemember) {
                                        SPUtils.getInstance().put("REMEMBER_PSW", edit_psw.edit.getText().toString().trim());
                                    } else {
                                        SPUtils.getInstance().remove("REMEMBER_PSW");
                                    }
                                    if (!isSignup) {
                                        jump(MainActivity.class);
                                        finish();
                                        overridePendingTransition(0,0);
                                    } else {
                                        jump(EditProfile_signActivity.class, new OnJumpResponseListener() {
                                            @Override
                                            public void OnResponse(JumpParameter jumpParameter) {
                                                boolean isSuccess = jumpParameter.getBoolean("update");
                                                if (isSuccess) {
                                                    jump(MainActivity.class);
                                                    finish();
                                                    overridePendingTransition(0,0);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            , err -> {//失败
                                // Failures hide the loading view and show the server or network
                                // message as a toast.
                                hideLoading();
                                toast(err.getMessage());
                            });


        } catch (Exception e) {

        }
    }


    /**
     * Checks password length, that the confirmation matches, and that the agreement is accepted;
     * the phone format is not checked here. It then registers with the phone, the SMS code, the
     * encrypted password and the device data. On success it calls login(true), which signs in
     * again using the text still in the fields.
     */
    private void sign() {
        String strPsw = edit_psw.edit.getText().toString().trim();
        String strPswConfirm = edit_psw_confirm.edit.getText().toString().trim();
        if (strPsw.length() < 6) {
            toast("密码不能少于6位");
            return;
        }
        // Both sides are trimmed before comparing, so "abc123 " and "abc123" count as a match.
        if (!strPsw.equals(strPswConfirm)) {
            toast("请再次确认密码");
            return;
        }
        if (!isAgree) {
            toast("请先阅读并同意相关软件协议");
            return;
        }
        try {
            // Only the trimmed password is encrypted for registration, whereas login(true) later
            // encrypts the untrimmed field text.
            String psw = RSACoderUtil.encryptByPublicKey(strPsw);
            ApiService.getInstance()
                    .register(edit_phone.getText().toString().trim(), edit_verifycode.getText().toString().trim(), psw, DeviceUtils.getUniqueDeviceId(), DeviceUtils.getModel() + "#" + DeviceUtils.getSDKVersionName())
                    .subscribe(registerResult -> {
                        //注册成功
                        login(true);
                    }, err -> {
                        //失败
                        toast(err.getMessage());
                    });
        } catch (Exception e) {
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
    }

    /**
     * The empty body means the back key neither finishes this activity nor runs the default
     * behavior.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Event type 1 is a WeChat login and is consumed only when this screen started it. Types 2 and
     * 3 are only logged.
     */
    @Subscribe
    public void onEventMainThread(WeiXin event) {
        Log.i("ansen", "收到eventbus请求 type:" + event.getType());
        //type: 1 登录, 2 分享, 3 支付
        if (event.getType() == 1) {
            if (!isWx) return;
            LogUtils.e("getCode");
            // Cleared before starting the request, so a repeated login event cannot start a second
            // loginByWx.
            isWx=false;
            loginByWx(null,event.getCode());
        } else if (event.getType() == 2) {
            switch (event.getErrCode()) {
                case BaseResp.ErrCode.ERR_OK:
                    //分享成功
                    Log.i("ansen", "微信分享成功.....");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //分享取消
                    Log.i("ansen", "微信分享取消.....");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //授权失败
                    Log.i("ansen", "微信分享被拒绝.....");
                    break;
            }
        } else if (event.getType() == 3) {
            if (event.getErrCode() == BaseResp.ErrCode.ERR_OK) {
                Log.i("ansen", "微信支付成功.....");
            }
        }
    }

    /**
     * 微信授权码登录
     */
    private void loginByWx(WeiXinInfo obj, String code) {
        // The server's action field decides the route. "注册" means no account is bound yet, so
        // ForgetActivity opens in WeChat-binding mode with openidSign, and a true "loginwx" result
        // replays the same code through loginByWxAfterBindPhone. "登录" stores the session. Any
        // other action only hides the loading view.
        showLoading();
        ApiService.getInstance()
                .loginByWx(code, DeviceUtils.getUniqueDeviceId(), DeviceUtils.getModel() + "#" + DeviceUtils.getSDKVersionName())
                .subscribe(loginResult -> {
                    hideLoading();
                    if (loginResult.action.equals("注册")) {
                        jump(ForgetActivity.class, new JumpParameter()
                                .put("from_activity", "JUMP_FROM__WECHAT_LOGIN")
                                .put("openidSign", loginResult.openidSign), new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter jumpParameter) {
                                boolean isSuccess = jumpParameter.getBoolean("loginwx");
                                if (isSuccess) {
                                    // Sends the same authorization code again, now that the phone
                                    // is bound.
                                    loginByWxAfterBindPhone(code);
                                }
                            }
                        });

                    } else if (loginResult.action.equals("登录")) {
                        AccountManager.getInstance().setToken(loginResult.apptoken);
                        AccountManager.getInstance().setUserInfo(loginResult.user);
                        AccountManager.getInstance().setUserSign(loginResult.userSign);
                        // An empty hobby list routes the user to profile editing before
                        // MainActivity; a list with at least one entry goes straight to
                        // MainActivity.
                        if (AccountManager.getInstance().getUserInfo().hobby.size()==0){
                            jump(EditProfile_signActivity.class, new OnJumpResponseListener() {
                                @Override
                                public void OnResponse(JumpParameter jumpParameter) {
                                    boolean isSuccess = jumpParameter.getBoolean("update");
                                    if (isSuccess) {
                                        jump(MainActivity.class);
                                        finish();
                                        overridePendingTransition(0,0);
                                    }
                                }
                            });
                        }else {
                            jump(MainActivity.class);
                            finish();
                            overridePendingTransition(0,0);
                        }
                    }
                }, err -> {
                    hideLoading();
                    ToastUtils.showLong(err.getMessage());
                });
    }

    /**
     * Repeats the WeChat login request with the same code and handles only the "登录" action. The
     * hobby check reads the user already held by AccountManager, not loginResult. The new session
     * is stored only in the branch where hobbies are present.
     */
    final void loginByWxAfterBindPhone(String code){
        showLoading();
        ApiService.getInstance()
                .loginByWx(code, DeviceUtils.getUniqueDeviceId(), DeviceUtils.getModel() + "#" + DeviceUtils.getSDKVersionName())
                .subscribe(loginResult -> {
                    hideLoading();
                    if (loginResult.action.equals("登录")) {
                        if (AccountManager.getInstance().getUserInfo().hobby.size()==0){
                            jump(EditProfile_signActivity.class, new OnJumpResponseListener() {
                                @Override
                                public void OnResponse(JumpParameter jumpParameter) {
                                    boolean isSuccess = jumpParameter.getBoolean("update");
                                    if (isSuccess) {
                                        jump(MainActivity.class);
                                        finish();
                                        overridePendingTransition(0,0);
                                    }
                                }
                            });
                        }else {
                            AccountManager.getInstance().setToken(loginResult.apptoken);
                            AccountManager.getInstance().setUserInfo(loginResult.user);
                            AccountManager.getInstance().setUserSign(loginResult.userSign);
                            jump(MainActivity.class);
                            finish();
                            overridePendingTransition(0,0);
                        }
                    }
                }, err -> {
                    // Errors are shown with ToastUtils as a long toast, as in loginByWx.
                    hideLoading();
                    ToastUtils.showLong(err.getMessage());
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the countdown callbacks stops the runnable from touching this activity's views
        // after it is destroyed. The unregister matches the registration in initViews.
        taskHandler.removeCallbacks(countdownRunnable);
        EventBus.getDefault().unregister(this);
        LogUtils.e("onDestroy");
    }
}
