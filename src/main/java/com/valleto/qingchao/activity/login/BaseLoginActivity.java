/*
 * A base screen for the account forms that binds the shared views and hides most of the optional
 * sections, leaving subclasses to show the ones they need after calling initViews. It also carries
 * a countdown for the resend-code button. countdownRunnable runs on taskHandler once every
 * DELAY_MILLIS, shows the seconds left on tv_send_code, and enables the button again when the
 * counter reaches zero. Nothing here disables the button or puts the counter back to 60, so the
 * code that starts the countdown owns both. onDestroy removes any tick still waiting.
 */
package com.valleto.qingchao.activity.login;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kongzue.baseframework.util.JumpParameter;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.utils.CountryUtils;
import com.valleto.qingchao.view.ClearEditText;
import com.valleto.qingchao.view.PswClearEditText;

public  class BaseLoginActivity extends QcBaseActivity  {
    /**
     * Delay between countdown ticks in milliseconds, so each tick is one second.
     */
    public static final int DELAY_MILLIS = 1000;
    /**
     * 返回
     */
    public ImageView img_back;
    /**
     * 标题
     */
    public TextView tv_title;
    /**
     * 反馈
     */
    public LinearLayout ll_feedback;
    /**
     * 反馈问题
     */
    public EditText et_issue;
    /**
     * 同意协议
     */
    public LinearLayout ll_agree;
    /**
     * 登录/注册 tab
     */
    public LinearLayout ll_login_or_sign;
    /**
     * 微信登录
     */
    public LinearLayout ll_third_login;
    /**
     * 输入验证码
     */
    public LinearLayout ll_verifycode;
    /**
     * 记住密码，忘记密码
     */
    public RelativeLayout rl_remember;
    /**
     * 输入密码
     */
    public PswClearEditText edit_psw;
    /**
     * 输入旧密码
     */
    public PswClearEditText edit_psw_old;
    /**
     * 确认新密码
     */
    public PswClearEditText edit_psw_confirm;
    /**
     * 验证码
     */
    public ClearEditText edit_verifycode;
    /**
     * 输入手机号
     */
    public ClearEditText edit_phone;
    /**
     * 发送验证码
     */
    public TextView tv_send_code;
    /**
     * 登录/注册/重设密码
     */
    public TextView btn_login_sign;
    /**
     * 记住密码
     */
    public ImageView img_checkbox_remember;
    /**
     * 同意协议
     */
    public ImageView img_checkbox_agree;
    /**
     * 微信登录
     */
    public ImageView img_wechat;
    /**
     * 短信登录
     */
    public ImageView img_sms;
    /**
     * 登录
     */
    public TextView tv_login;
    /**
     * 注册
     */
    public TextView tv_sign;
    /**
     * 忘记密码
     */
    public TextView tv_forget;
    /**
     * 验证码限制读秒
     */
    public int verifyCodeCountdown = 60;
    /**
     * 自定义task handler
     */
    public Handler taskHandler = new Handler();
    /**
     * The label is written before the counter drops. Starting at 60 it shows "60 s", then "59 s"
     * and so on down to "1 s". One second later it finds 0 and shows the resend text with the
     * button enabled. Once at 0 the counter stays there, so a new run that does not reset it
     * re-enables the button on its first tick.
     */
    public Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            if (verifyCodeCountdown == 0) {

                tv_send_code.setEnabled(true);
                tv_send_code.setText("重新发送");
                return;
            }
            tv_send_code.setText(verifyCodeCountdown + " s");

            verifyCodeCountdown--;
            // The runnable posts itself again, so the chain only ends when the counter hits zero
            // or the callbacks are removed.
            taskHandler.postDelayed(this, DELAY_MILLIS);
        }
    };

    /**
     * Most optional sections start as GONE, and each subclass shows its own set after calling
     * this.
     */
    @Override
    public void initViews() {
        super.initViews();
        img_back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        ll_feedback = findViewById(R.id.ll_feedback);
        ll_feedback.setVisibility(View.GONE);
        et_issue = findViewById(R.id.et_issue);
        ll_agree = findViewById(R.id.ll_agree);
        ll_agree.setVisibility(View.GONE);
        ll_login_or_sign = findViewById(R.id.ll_login_or_sign);
        ll_login_or_sign.setVisibility(View.GONE);
        ll_third_login = findViewById(R.id.ll_third_login);
        ll_login_or_sign.setVisibility(View.GONE);
        ll_verifycode = findViewById(R.id.ll_verifycode);
        ll_verifycode.setVisibility(View.GONE);
        rl_remember = findViewById(R.id.rl_remember);
        rl_remember.setVisibility(View.GONE);
        edit_psw = findViewById(R.id.edit_psw);
        edit_psw.setVisibility(View.GONE);
        edit_psw_old = findViewById(R.id.edit_psw_old);
        edit_psw_old.setVisibility(View.GONE);
        // The hint is set on the inner edit field of the custom view, not on the view itself.
        edit_psw_old.edit.setHint("请输入旧密码");
        edit_psw_confirm = findViewById(R.id.edit_psw_confirm);
        edit_psw_confirm.setVisibility(View.GONE);
        edit_verifycode = findViewById(R.id.edit_verifycode);
        edit_phone = findViewById(R.id.edit_phone);
        tv_send_code = findViewById(R.id.btn_sendcode);
        btn_login_sign = findViewById(R.id.btn_login_sign);
        img_checkbox_remember = findViewById(R.id.img_checkbox_remember);
        img_checkbox_agree = findViewById(R.id.img_checkbox);
        img_wechat = findViewById(R.id.img_wechat);
        img_sms = findViewById(R.id.img_sms);
        tv_login = findViewById(R.id.tv_login);
        tv_sign = findViewById(R.id.tv_sign);
        tv_forget = findViewById(R.id.tv_forget);
        ll_third_login.setVisibility(View.GONE);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen.
        taskHandler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void setEvents() {

    }
    /**
     * Checks the phone field's current text with CountryUtils for the fixed code +86 only. No
     * other country code is tried.
     */
    public boolean isMobileNum(){
        return CountryUtils.isMobileNumber("+86",edit_phone.getText().toString());
    }


}
