/*
 * End-to-end tests of the sign-up, login and recovery screens, run against the QcServer that
 * QcTestBase keeps on its port. Each test either seeds an account straight through ApiService or
 * starts cold from MainActivity, then types into LoginActivity or ForgetActivity fields, taps, and
 * checks toasts, started screens and what the server stores. Robolectric neither runs started
 * screens nor returns their results, so the helpers build each started activity from its intent,
 * wait on the main looper for network-driven steps, and hand results back by hand. The server
 * keeps its data between tests of one sandbox, so each test uses its own phone number; after
 * networkDown, the @After hook starts one with no data.
 */
package com.valleto.qingchao.activity.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.MainActivity;
import com.valleto.qingchao.QcApplication;
import com.valleto.qingchao.QcTestBase;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.mine.EditProfile_signActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.LoginResult;
import com.valleto.qingchao.bean.UserInfo;
import com.valleto.qingchao.server.QcServer;
import com.valleto.qingchao.wxapi.WXEntryActivity;
import com.zentelio.http.utils.rsa.RSACoderUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 9: sign up, log in and recover an account, from the app's start (J1–J7). */
public class LoginJobsTest extends QcTestBase {

    /** A cold start of the launcher with no token, and the login screen it sends the user to. */
    static LoginActivity coldStartToLogin() {
        // setup() runs create, start and resume; with no token stored, MainActivity starts
        // LoginActivity during that pass.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // follow drops queued intents until LoginActivity's, then builds and sets up that screen
        // from it.
        LoginActivity login = follow(main, LoginActivity.class);
        // RadioGroup.check fires MainActivity's listener twice, so it jumps to login twice: pass the second.
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return login;
    }

    /** The screen {@code cls} that {@code from} starts once its network reply is in (other intents are passed over). */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Peeks rather than takes, so a matching intent stays queued for follow below; the screen
        // starts only after a network reply, hence the wait.
        waitUntil(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i == null) return false;
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return true;
            // Drops an intent for another screen, such as a permission request, so the next one
            // can be peeked; without it the wait would time out on the head of the queue.
            shadowOf(from).getNextStartedActivity();
            return false;
        });
        return follow(from, cls);
    }

    /** Hands the finished {@code target}'s result back to {@code caller}, as the system does. */
    static void handBack(Activity caller, Activity target) {
        // Only a finishing screen has a final result, so an unfinished target is a test failure
        // rather than an empty result.
        assertTrue(target.isFinishing());
        // Calls the caller's onActivityResult with the intent that started the target, so the
        // request code matches, plus the code and data the target set.
        shadowOf(caller).receiveResult(target.getIntent(), shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
    }

    /**
     * Returns the latest toast a tap causes, waiting since many toasts come from network replies;
     * reset first so a toast from an earlier step is not taken. If one tap shows two toasts, only
     * the last is returned.
     */
    static String toastAfter(View button) {
        ShadowToast.reset();
        button.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps "获取验证码" and types the code the SMS brings. */
    static void typeSmsCode(BaseLoginActivity screen, String phone) {
        // The code is read only once the toast confirms the send, so the server holds this phone's
        // newest code.
        assertEquals("验证码已发送", toastAfter(screen.tv_send_code));
        screen.edit_verifycode.setText(QcServer.lastSms(phone));
    }

    /**
     * The password fields are compound widgets whose inner edit holds the text; the verify code is
     * left as it was.
     */
    static void fill(BaseLoginActivity s, String phone, String psw, String confirm) {
        s.edit_phone.setText(phone);
        s.edit_psw.edit.setText(psw);
        s.edit_psw_confirm.edit.setText(confirm);
    }

    /**
     * Depth-first search that checks v itself first and returns the first view of cls, or null;
     * used to reach the picker inside a dialog's window.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    /** 完善资料 (男, 1995-05-20) and two interests, then back to whoever asked. */
    static void completeProfile(Activity caller) {
        // Waits until the login or register reply has made the caller open profile editing.
        EditProfile_signActivity edit = next(caller, EditProfile_signActivity.class);
        edit.findViewById(R.id.item_sex).performClick();
        AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 0 is the entry the wait below expects to be saved as 男.
        find(sex.getWindow().getDecorView(), NumberPicker.class).setValue(0);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen sex goes to the server and comes back into AccountManager, so the wait covers
        // that round trip.
        waitUntil(() -> "男".equals(AccountManager.getInstance().getUserInfo().sex));
        edit.findViewById(R.id.item_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero: 4 is May, giving the 1995-05-20 that register()
        // reads back from the server.
        date.updateDate(1995, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date listener run before confirm reads the chosen date.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.tv_confirm).performClick();
        // follow, not next: confirm starts the interest screen at once, with no network reply in
        // between.
        ChanelSelectActivity chanel = follow(edit, ChanelSelectActivity.class);
        ViewGroup labels = chanel.findViewById(R.id.labels);
        // The ten labels load from the server, so they are counted before any is tapped.
        waitUntil(() -> labels.getChildCount() == 10);
        // Children 0 and 2 are 户外 and 读书 in the list that profileAndInterestChecks reads back, and
        // register() expects them in that order.
        labels.getChildAt(0).performClick();
        labels.getChildAt(2).performClick();
        chanel.findViewById(R.id.tv_confirm).performClick();
        // Confirm saves the interests and finishes only after the reply.
        waitUntil(chanel::isFinishing);
        // Results unwind innermost first, as the system would: the interest screen to profile
        // editing, then profile editing to the caller.
        handBack(edit, chanel);
        handBack(caller, edit);
    }

    static UserInfo serverUser() {
        // Reads the user back from the server with the stored token, so checks see what was saved,
        // not local state.
        return await(ApiService.getInstance().getUserInfo(AccountManager.getInstance().getToken()));
    }

    static MainActivity assertHome(Activity from, String phone) {
        // Home counts as reached only when the hot-activity list has loaded and AccountManager
        // holds this phone's user, both after network replies.
        MainActivity main = next(from, MainActivity.class);
        waitUntil(() -> screenText(main).contains("热门活动") && phone.equals(AccountManager.getInstance().getUserInfo().phone));
        // A main screen that finishes has redirected away, for instance back to login.
        assertFalse(main.isFinishing());
        return main;
    }

    // ---- the jobs

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // The account is made through the API, and logout clears only the local login, so the cold
        // start lands on the login screen.
        signUpAndLogIn("13900000001", "secret1");
        AccountManager.getInstance().logout();
        LoginActivity login = coldStartToLogin();
        login.edit_phone.setText("13900000001");
        login.edit_psw.edit.setText("secret1");
        login.btn_login_sign.performClick();
        assertHome(login, "13900000001");
        // A successful login closes the login screen behind the main one.
        assertTrue(login.isFinishing());
        // 记住密码, ticked, fills the password in next time; unticked, none is kept.
        AccountManager.getInstance().logout();
        login = coldStartToLogin();
        // The first login left 记住密码 ticked, so the password comes back filled in; the tap below
        // unticks it.
        assertEquals("secret1", login.edit_psw.edit.getText().toString());
        login.img_checkbox_remember.performClick();
        login.btn_login_sign.performClick();
        assertHome(login, "13900000001");
        // With the box unticked, no remembered password is left in preferences.
        assertFalse(SPUtils.getInstance().contains("REMEMBER_PSW"));
    }

    @Test
    public void closedLoginScreenLeavesTheEventBus() {
        // setup() registers the screen with EventBus during its lifecycle; destroy must undo that.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(EventBus.getDefault().isRegistered(c.get()));
        c.destroy();
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }

    @Test
    public void register() {
        LoginActivity login = coldStartToLogin();
        // tv_sign turns the same screen into sign-up mode, with confirm, code and agreement
        // fields.
        login.tv_sign.performClick();
        fill(login, "13900000002", "secret2", "secret2");
        typeSmsCode(login, "13900000002");
        // Without the agreement ticked, sign-up stops at a toast, as signUpChecksAndWrongSmsCode
        // shows.
        login.img_checkbox_agree.performClick();
        login.btn_login_sign.performClick();
        // A new account goes through profile editing and interests before home.
        completeProfile(login);
        assertHome(login, "13900000002");
        UserInfo u = serverUser();
        assertEquals("男", u.sex);
        assertEquals("1995-05-20", u.birthday);
        assertEquals("户外", u.hobby.get(0).name);
        assertEquals("读书", u.hobby.get(1).name);
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        signUpAndLogIn("13900000003", "secret1");
        AccountManager.getInstance().logout();
        LoginActivity login = coldStartToLogin();
        // The SMS icon opens ForgetActivity in SMS-login mode, which the title below tells apart.
        login.img_sms.performClick();
        ForgetActivity sms = follow(login, ForgetActivity.class);
        assertEquals("短信验证登录", sms.tv_title.getText().toString());
        sms.edit_phone.setText("13900000003");
        typeSmsCode(sms, "13900000003");
        sms.btn_login_sign.performClick();
        // The SMS screen finishes with a result, and the login screen acts on it by going home.
        waitUntil(sms::isFinishing);
        handBack(login, sms);
        assertHome(login, "13900000003");
    }

    @Test
    public void resetForgottenPasswordThenLogIn() throws Exception {
        signUpAndLogIn("13900000004", "oldpass");
        AccountManager.getInstance().logout();
        LoginActivity login = coldStartToLogin();
        login.tv_forget.performClick();
        ForgetActivity forget = follow(login, ForgetActivity.class);
        fill(forget, "13900000004", "newpass", "newpass");
        typeSmsCode(forget, "13900000004");
        // The reset reply shows this toast and closes the screen; handBack asserts it is
        // finishing.
        assertEquals("重置成功", toastAfter(forget.btn_login_sign));
        handBack(login, forget);
        // The login screen stays open for logging in with the new password.
        assertFalse(login.isFinishing());
        login.edit_phone.setText("13900000004");
        login.edit_psw.edit.setText("newpass");
        login.btn_login_sign.performClick();
        assertHome(login, "13900000004");
    }

    /** Presses 微信登录, then WeChat answers the SendAuth request with {@code code}. */
    static void logInWithWeChat(LoginActivity login, String code) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The installed package only carries WeChat's name, so the SDK check below still finds
        // WeChat missing.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The SDK (createWXAPI(..., true)) takes WeChat as installed only when it carries WeChat's own
        // signing certificate, which a stand-in package can't: sendWxAuthRequest() sends no request.
        assertEquals("尚未安装微信，请安装后再登录", toastAfter(login.img_wechat));
        // WeChat's answer, sent through the SDK's own channel as WeChat sends it.
        SendAuth.Resp resp = new SendAuth.Resp();
        // resp.toBundle writes the answer's fields, such as the code, into the bundle that send
        // carries to the app.
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The content names this app's WeChat app id, as an answer from WeChat would.
        args.content = "weixin://sendresp?appid=" + QcApplication.WE_CHAT_APP_ID;
        args.bundle = bundle;
        // The wrapper reports WeChat's package name, so the message goes out as if from WeChat;
        // send returns true when it started an intent.
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args));
        // The intent was started on the application, so its shadow holds it; WXEntryActivity
        // handles the answer in setup and finishes at once.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void logInWithBoundWeChat() throws Exception {
        // A WeChat login with no bound phone returns an openidSign, which binds the phone once the
        // SMS code is given encrypted.
        LoginResult wx = await(ApiService.getInstance().loginByWx("wxcode-5", "test", "test"));
        await(ApiService.getInstance().sendSmsLoginPhone(RSACoderUtil.encryptByPublicKey("13900000005")));
        LoginResult bound = await(ApiService.getInstance().bindPhone("13900000005",
                RSACoderUtil.encryptByPublicKey(QcServer.lastSms("13900000005")), wx.openidSign));
        // Gives the account an interest, cat1, so the main screen does not send it to pick
        // interests.
        await(ApiService.getInstance().updateUser(bound.apptoken, null, 1, new ArrayList<>(List.of("cat1"))));
        LoginActivity login = coldStartToLogin();
        // The same code wxcode-5 lets the server find the account bound above.
        logInWithWeChat(login, "wxcode-5");
        assertHome(login, "13900000005");
    }

    @Test
    public void logInWithUnboundWeChatBindsPhone() {
        LoginActivity login = coldStartToLogin();
        logInWithWeChat(login, "wxcode-6");
        // An unknown WeChat code leads, after the reply, to ForgetActivity in phone-binding mode.
        ForgetActivity bind = next(login, ForgetActivity.class);
        assertEquals("绑定手机号", bind.tv_title.getText().toString());
        bind.edit_phone.setText("13900000006");
        typeSmsCode(bind, "13900000006");
        bind.btn_login_sign.performClick();
        waitUntil(bind::isFinishing);
        handBack(login, bind);
        // The newly bound account has no profile yet, so it goes through profile editing and
        // interests.
        completeProfile(login);
        assertHome(login, "13900000006");
        assertEquals(1, serverUser().loginType);
    }

    @Test
    public void unknownTokenSendsBackToLogin() throws Exception {
        signUpAndLogIn("13900000007", "secret1");
        // Ends the session on the server, while AccountManager still holds the now unknown token.
        await(ApiService.getInstance().logout());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's first request fails on that token and clears the local login, then opens
        // LoginActivity.
        waitUntil(() -> !AccountManager.getInstance().isLogin());
        LoginActivity login = next(main, LoginActivity.class);
        assertTrue(screenText(login).contains("立即登录"));
    }

    @Test
    public void agreementLinkOpensWebView() {
        LoginActivity login = coldStartToLogin();
        login.tv_sign.performClick();
        // tv_to_web is the agreement link shown in sign-up mode.
        login.findViewById(R.id.tv_to_web).performClick();
        WebViewActivity web = follow(login, WebViewActivity.class);
        assertTrue(screenText(web).contains("软件服务协议"));
        assertEquals("http://service.example/agreement.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ---- the rules these jobs rest on

    @Test
    public void loginChecksAndWrongPassword() throws Exception {
        signUpAndLogIn("13900000011", "secret1");
        AccountManager.getInstance().logout();
        LoginActivity login = coldStartToLogin();
        login.edit_phone.setText("13900000011");
        // The password is seven characters with its spaces, but the toast shows the check trims
        // them: abc12 has 5 characters, fewer than 6.
        login.edit_psw.edit.setText(" abc12 ");
        assertEquals("密码不能少于6位", toastAfter(login.btn_login_sign));
        // Eleven digits, but starting 12, are still refused, so the check looks at more than
        // length.
        login.edit_phone.setText("12900000011");
        login.edit_psw.edit.setText("secret1");
        assertEquals("请输入正确的手机号", toastAfter(login.btn_login_sign));
        login.edit_phone.setText("13900000011");
        login.edit_psw.edit.setText("secret9");
        // A wrong password reaches the server and is refused there, leaving no login and no new
        // screen.
        assertEquals("手机号或密码错误", toastAfter(login.btn_login_sign));
        assertFalse(AccountManager.getInstance().isLogin());
        assertNull(shadowOf(login).peekNextStartedActivity());
        networkDown(); // the error reaches the screen
        String shown = toastAfter(login.btn_login_sign);
        // The client's connection failure message is shown as is; @After then starts a server with
        // no data.
        assertTrue(shown, shown.startsWith("Failed to connect"));
    }

    @Test
    public void signUpChecksAndWrongSmsCode() {
        LoginActivity login = coldStartToLogin();
        login.tv_sign.performClick();
        // A bad number is refused before any code request is sent.
        login.edit_phone.setText("123");
        assertEquals("请输入正确的手机号码", toastAfter(login.tv_send_code));
        fill(login, "13900000012", "abc12", "abc12");
        // A code is filled in so the checks get past it; they then run in order: password length,
        // confirmation, agreement, then the server's code check.
        login.edit_verifycode.setText("000000");
        assertEquals("密码不能少于6位", toastAfter(login.btn_login_sign));
        fill(login, "13900000012", "secret1", "secret2");
        assertEquals("请再次确认密码", toastAfter(login.btn_login_sign));
        login.edit_psw_confirm.edit.setText("secret1");
        assertEquals("请先阅读并同意相关软件协议", toastAfter(login.btn_login_sign));
        login.img_checkbox_agree.performClick();
        assertEquals("验证码已发送", toastAfter(login.tv_send_code));
        String right = QcServer.lastSms("13900000012");
        // Picks whichever of two codes differs from the one sent, so it is surely wrong.
        login.edit_verifycode.setText(right.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误或已过期", toastAfter(login.btn_login_sign));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void resetChecksAndWrongSmsCode() throws Exception {
        signUpAndLogIn("13900000013", "oldpass");
        AccountManager.getInstance().logout();
        LoginActivity login = coldStartToLogin();
        login.tv_forget.performClick();
        ForgetActivity forget = follow(login, ForgetActivity.class);
        fill(forget, "13900000013", "newpass", "newpass");
        // With the code field empty the button stays disabled; typing 000000 below lets the checks
        // run.
        assertFalse(forget.btn_login_sign.isEnabled());
        forget.edit_verifycode.setText("000000");
        forget.edit_psw.edit.setText("abc12");
        assertEquals("密码不能少于6位", toastAfter(forget.btn_login_sign));
        // newpas no longer matches the confirmation newpass, which triggers the confirm toast.
        forget.edit_psw.edit.setText("newpas");
        assertEquals("请再次确认密码", toastAfter(forget.btn_login_sign));
        forget.edit_psw.edit.setText("newpass");
        assertEquals("验证码已发送", toastAfter(forget.tv_send_code));
        forget.edit_verifycode.setText(QcServer.lastSms("13900000013").equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误或已过期", toastAfter(forget.btn_login_sign));
        assertFalse(forget.isFinishing());
        // The old password still holds.
        await(ApiService.getInstance().login("13900000013", RSACoderUtil.encryptByPublicKey("oldpass"), "test", "test"));
        // A code that can't be sent leaves 获取验证码 for another try.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62)); // the countdown ends
        // Idling past the countdown re-enables the send button, so this failed send is what the
        // last assert checks.
        networkDown();
        toastAfter(forget.tv_send_code);
        // After a failed send the button is usable again and no countdown holds it.
        assertTrue(forget.tv_send_code.isEnabled());
    }

    @Test
    public void profileAndInterestChecks() throws Exception {
        signUpAndLogIn("13900000014", "secret1");
        // Built with no intent; signUpAndLogIn has already stored the login it needs.
        EditProfile_signActivity edit = Robolectric.buildActivity(EditProfile_signActivity.class).setup().get();
        View confirm = edit.findViewById(R.id.tv_confirm);
        assertEquals("请选择性别", toastAfter(confirm));
        edit.findViewById(R.id.item_sex).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the chosen sex be saved before confirm checks the birthday.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择出生日期", toastAfter(confirm));
        // Failed checks start no screen.
        assertNull(shadowOf(edit).peekNextStartedActivity());
        // A user with no interests is sent to pick them when the main screen resumes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The account made by signUpAndLogIn has no interests, so the resumed main screen opens
        // the interest picker.
        ChanelSelectActivity chanel = next(main, ChanelSelectActivity.class);
        ViewGroup labels = chanel.findViewById(R.id.labels);
        waitUntil(() -> labels.getChildCount() == 10);
        // Selects labels 0 to 8, reaching the limit of nine; the tenth tap must be refused.
        for (int i = 0; i < 9; i++) labels.getChildAt(i).performClick();
        assertEquals("最多选9个类目", toastAfter(labels.getChildAt(9)));
        assertFalse(labels.getChildAt(9).isSelected());
        // The selected text joins the nine names of labels 0 to 8 with 、, the same list whose 0
        // and 2 register() expects.
        assertEquals("户外、运动、读书、音乐、摄影、美食、旅行、公益、亲子", ((TextView) chanel.findViewById(R.id.tv_label_selected)).getText().toString());
    }
}
