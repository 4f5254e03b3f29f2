/*
 * Robolectric tests that drive the Mine tab's profile, verification, credit-score and settings
 * screens against the test server, checking both what the screens show and what the server stores.
 * Login, screen opening, returning and toast reading come from PeopleJobsTest. The helpers here
 * add screens held as controllers so they can be paused and resumed (run, backTo), answers to list
 * and date dialogs (choose), and fake camera and gallery photos (takePhoto, pickAndCrop, jpeg).
 * Each test first logs in its own phone number through user, and waitUntil polls for the
 * asynchronous server replies.
 */
package com.valleto.qingchao;

import static com.valleto.qingchao.PeopleJobsTest.api;
import static com.valleto.qingchao.PeopleJobsTest.app;
import static com.valleto.qingchao.PeopleJobsTest.back;
import static com.valleto.qingchao.PeopleJobsTest.baseAndActivity;
import static com.valleto.qingchao.PeopleJobsTest.logOut;
import static com.valleto.qingchao.PeopleJobsTest.mineTab;
import static com.valleto.qingchao.PeopleJobsTest.open;
import static com.valleto.qingchao.PeopleJobsTest.root;
import static com.valleto.qingchao.PeopleJobsTest.row;
import static com.valleto.qingchao.PeopleJobsTest.str;
import static com.valleto.qingchao.PeopleJobsTest.text;
import static com.valleto.qingchao.PeopleJobsTest.toast;
import static com.valleto.qingchao.PeopleJobsTest.type;
import static com.valleto.qingchao.PeopleJobsTest.use;
import static com.valleto.qingchao.PeopleJobsTest.user;
import static com.valleto.qingchao.PeopleJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;

import com.valleto.qingchao.activity.login.ChanelSelectActivity;
import com.valleto.qingchao.activity.login.ForgetActivity;
import com.valleto.qingchao.activity.login.LoginActivity;
import com.valleto.qingchao.activity.mine.EditNameActivity;
import com.valleto.qingchao.activity.mine.EditProfileActivity;
import com.valleto.qingchao.activity.mine.EditSignActivity;
import com.valleto.qingchao.activity.mine.PickHeadIconActivity;
import com.valleto.qingchao.activity.mine.ScoreListActivity;
import com.valleto.qingchao.activity.mine.ScoreRuleActivity;
import com.valleto.qingchao.activity.mine.SettingsActivity;
import com.valleto.qingchao.activity.mine.smrz.CompanyRzActivity;
import com.valleto.qingchao.activity.mine.smrz.SmrzActivity;
import com.valleto.qingchao.bean.LoginResult;
import com.valleto.qingchao.bean.UserInfo;
import com.valleto.qingchao.server.QcServer;
import com.valleto.qingchao.view.SettingMenuItem;
import com.ypx.imagepicker.SingleCropActivity;
import com.zentelio.http.utils.rsa.RSACoderUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.List;

/** J25–J28: the profile, verification, credit score and settings, from the Mine tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends QcTestBase {

    /** Like {@link PeopleJobsTest#open}, as a controller, so that the screen can resume later. */
    static <T extends Activity> ActivityController<T> run(Activity from, int id, Class<T> cls) {
        // Clicking queues the start intents, and the loop drains that queue. It skips intents
        // without a component or for another class and builds the first match; setup() creates,
        // starts and resumes it. If the queue empties without a match, the AssertionError below
        // names the missing screen.
        from.findViewById(id).performClick();
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()))
                return Robolectric.buildActivity(cls, i).setup();
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** {@code child} is done: back on {@code parent}, which resumes. */
    static void backTo(ActivityController<? extends Activity> parent, Activity child) {
        // Delivers the child's result to the parent, then cycles the parent through onPause and
        // onResume. Whatever the parent refreshes on resume therefore runs, as on a device
        // returning from the child.
        back(parent.get(), child);
        parent.pause().resume();
    }

    /** What the settings row {@code id} shows. */
    static String item(ActivityController<? extends Activity> a, int id) {
        // Throws ClassCastException if id is not a SettingMenuItem; tvContent is the row's value
        // text, not its label.
        return ((SettingMenuItem) a.get().findViewById(id)).tvContent.getText().toString();
    }

    /** Picks {@code value} in the list dialog that tapping {@code item} shows, and confirms. */
    static void choose(Activity a, int item, String value) {
        a.findViewById(item).performClick();
        // Assumes the row's latest dialog is an AlertDialog whose custom view holds the
        // NumberPicker as its first child.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // The picker's value is taken as an index into its displayed values, so value must be one
        // of them exactly.
        picker.setValue(List.of(picker.getDisplayedValues()).indexOf(value));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static UserInfo serverUser() {
        // Reads the user straight from the server with the current token, so assertions see what
        // was saved rather than the app's cached copy.
        return await(api().getUserInfo(AccountManager.getInstance().getToken()));
    }

    static void jpeg(OutputStream out) {
        // A 600×400 grey bitmap compressed as JPEG at quality 90; the caller owns and closes the
        // stream.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** Taps the licence / ID card image; the camera takes a photo into the app's file and hands it back. */
    static void takePhoto(Activity a) throws Exception {
        // As on a device, the app's files lie in external storage (FileProvider keeps the first root it sees).
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/"));
        a.findViewById(R.id.img_id_card).performClick();
        // The tap must start an ACTION_IMAGE_CAPTURE intent whose EXTRA_OUTPUT is a content URI
        // the app can write through its resolver.
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the JPEG where the camera would, through the URI the app passed in EXTRA_OUTPUT.
        try (OutputStream out = a.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            jpeg(out);
        }
        // The result carries no data because the photo already sits at the output URI; the screen
        // then starts its upload.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps 提交 until the photo has uploaded (until then the screen says {@code notYet}). */
    static void submitOnceUploaded(Activity a, String notYet) {
        // Each round clears the toasts so toast() reflects only this click. The loop stops on the
        // first click whose toast differs from notYet, which may be the next validation message
        // rather than success.
        waitUntil(() -> {
            ShadowToast.reset();
            a.findViewById(R.id.tv_confirm).performClick();
            return !notYet.equals(toast());
        });
    }

    // ---- J25 profile

    @Test
    public void editNameAndSignatureShowOnMineTab() throws Exception {
        // A fresh account's default nickname ends in the phone's last four digits: 13500000201
        // gives 团友0201.
        user("13500000201");
        MainActivity main = mineTab();
        ActivityController<EditProfileActivity> edit = run(main, R.id.ll_edit_profile, EditProfileActivity.class);
        assertEquals("团友0201", item(edit, R.id.item_name));
        EditNameActivity name = open(edit.get(), R.id.item_name, EditNameActivity.class);
        type(name, R.id.edit_nickname, "山野行者");
        name.findViewById(R.id.btn_login_sign).performClick();
        waitToast("修改成功");
        // backTo rather than back, so the edit screen resumes and shows the saved name.
        backTo(edit, name);
        EditSignActivity sign = open(edit.get(), R.id.item_sign, EditSignActivity.class);
        type(sign, R.id.edit_nickname, "热爱户外");
        sign.findViewById(R.id.btn_login_sign).performClick();
        waitToast("修改成功");
        backTo(edit, sign);
        // Both rows are polled together because they refill only after the server replies.
        waitUntil(() -> item(edit, R.id.item_name).equals("山野行者") && item(edit, R.id.item_sign).equals("热爱户外"));

        back(main, edit.get());
        // On the Mine tab the name is directly followed by the line starting "ID: ".
        waitUntil(() -> screenText(main).contains("山野行者\nID: ") && screenText(main).contains("热爱户外"));
    }

    @Test
    public void editSexBirthdayEducationAndInterests() throws Exception {
        user("13500000211");
        ActivityController<EditProfileActivity> edit = run(mineTab(), R.id.ll_edit_profile, EditProfileActivity.class);
        choose(edit.get(), R.id.item_sex, "女");
        waitUntil(() -> "女".equals(AccountManager.getInstance().getUserInfo().sex));   // from the server, cached
        assertEquals("女", item(edit, R.id.item_sex));
        edit.get().findViewById(R.id.item_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the stored birthday reads
        // 1995-05-20.
        date.updateDate(1995, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "1995-05-20".equals(serverUser().birthday));
        assertEquals("1995-05-20", item(edit, R.id.item_birthday));
        choose(edit.get(), R.id.item_xueli, "本科");
        // 本科 is stored as education level 2.
        waitUntil(() -> Integer.valueOf(2).equals(serverUser().educLevel));
        assertEquals("the later steps keep the sex", "女", serverUser().sex);

        ChanelSelectActivity interests = open(edit.get(), R.id.item_interest, ChanelSelectActivity.class);
        text(interests.findViewById(R.id.labels), "摄影").performClick();
        text(interests.findViewById(R.id.labels), "读书").performClick();
        interests.findViewById(R.id.tv_confirm).performClick();
        // The picker finishes only once the server accepts the choice, so the result is waited for
        // before it is delivered.
        waitUntil(interests::isFinishing);
        backTo(edit, interests);
        // The interest row shows a count rather than the names: two labels give 2个.
        waitUntil(() -> item(edit, R.id.item_interest).equals("2个"));
    }

    static String avatar() {
        // The cached user, not the server's; the test compares the two.
        return AccountManager.getInstance().getUserInfo().avatar;
    }

    @Test
    public void avatarPickCropUpload() throws Exception {
        user("13500000221");
        // Storage access is granted up front so the gallery and crop flow runs without a
        // permission prompt.
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditProfileActivity edit = open(mineTab(), R.id.ll_edit_profile, EditProfileActivity.class);
        PickHeadIconActivity pick = open(edit, R.id.item_headicon, PickHeadIconActivity.class);
        assertTrue(screenText(pick).contains("设置头像"));
        pickAndCrop(pick);
        // The crop's upload ends in a URL under the test server's files path.
        waitUntil(() -> avatar().startsWith("http://127.0.0.1:8088/files/"));
        assertEquals(avatar(), serverUser().avatar);

        String first = avatar();
        // run, not open, because this picker is torn down through its controller below.
        ActivityController<PickHeadIconActivity> again = run(edit, R.id.item_headicon, PickHeadIconActivity.class);
        pickAndCrop(again.get());
        // The upload still lands after the screen is destroyed; the next lines check that the
        // cache and the server agree on the new avatar.
        again.pause().stop().destroy(); // the user leaves before the upload answers
        waitUntil(() -> !first.equals(avatar()));
        assertEquals(avatar(), serverUser().avatar);

        String kept = avatar();
        // The server session ends; the next upload is rejected and its error code is shown as the
        // toast.
        await(api().logout()); // the session ends: the upload's reply is an error
        pickAndCrop(open(edit, R.id.item_headicon, PickHeadIconActivity.class));
        waitToast("user_not_logged");
        // The failed upload leaves the cached avatar unchanged.
        assertEquals(kept, avatar());
    }

    /** 相册 on 设置头像: the gallery hands back a photo, and its crop is confirmed. */
    static void pickAndCrop(PickHeadIconActivity pick) throws Exception {
        pick.findViewById(R.id.tv_system_gallery_crop_choose).performClick();
        // The gallery tap must start ACTION_PICK; the reply is a file URI to a JPEG written into
        // the picker's cache directory.
        Intent gallery = shadowOf(pick).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(pick.getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            jpeg(out);
        }
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker goes on to the crop screen, whose 完成 confirms the crop and starts the upload.
        SingleCropActivity crop = follow(pick, SingleCropActivity.class);
        text(crop.getWindow().getDecorView(), "完成").performClick();
    }

    // ---- J26 verification

    @Test
    public void realNameVerification() throws Exception {
        user("13500000231");
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = mineTab();
        // The verified badge stays hidden until real-name verification succeeds.
        assertFalse(main.findViewById(R.id.iv_verified).isShown());
        SmrzActivity smrz = open(main, R.id.ll_smrz, SmrzActivity.class);
        assertTrue(screenText(smrz).contains("实名认证"));
        smrz.findViewById(R.id.tv_confirm).performClick();
        waitToast("请上传身份证照片");
        takePhoto(smrz);
        // The upload is asynchronous; until it finishes, submitting repeats the missing-photo
        // message.
        submitOnceUploaded(smrz, "请上传身份证照片");
        waitToast("上传成功");
        // The success panel replaces the form on the same screen.
        assertTrue(smrz.findViewById(R.id.ll_success).isShown());
        back(main, smrz);
        waitUntil(() -> main.findViewById(R.id.iv_verified).isShown());
    }

    @Test
    public void companyVerificationChecksThenApplies() throws Exception {
        user("13500000241");
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        CompanyRzActivity rz = open(mineTab(), R.id.ll_company_rz, CompanyRzActivity.class);
        View submit = rz.findViewById(R.id.tv_confirm);
        // Submitting checks the fields in order: name, address, licence photo, then the
        // application text, each with its own toast.
        submit.performClick();
        waitToast("请输入企业名称");
        type(rz, R.id.edit_name, "青潮户外");
        submit.performClick();
        waitToast("请输入经营地址");
        type(rz, R.id.edit_address, "杭州西湖区");
        submit.performClick();
        waitToast("请上传营业执照");
        takePhoto(rz);
        // After the upload, the next missing field, the remark, is what submitting reports.
        submitOnceUploaded(rz, "请上传营业执照");
        waitToast("请输入入驻说明");
        type(rz, R.id.edit_remark, "组织户外活动");
        submit.performClick();
        waitToast("上传成功");
        assertTrue(rz.findViewById(R.id.ll_success).isShown());
        // An accepted company application makes the server record user type 1.
        assertEquals(1, serverUser().userType);
    }

    @Test
    public void licenceUploadAfterTheSessionEnded() throws Exception {
        user("13500000242");
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        CompanyRzActivity rz = open(mineTab(), R.id.ll_company_rz, CompanyRzActivity.class);
        type(rz, R.id.edit_name, "青潮户外");
        type(rz, R.id.edit_address, "杭州西湖区");
        // The session ends before the photo is taken, so its upload fails.
        await(api().logout()); // the session ends: the upload's reply is an error
        takePhoto(rz);
        waitToast("user_not_logged");
        rz.findViewById(R.id.tv_confirm).performClick();
        // A failed licence upload is not kept: submitting still asks for it.
        waitToast("请上传营业执照");
    }

    // ---- J27 credit score

    @Test
    public void creditScoreRulesAndRecords() throws Exception {
        LoginResult a = user("13500000251");
        // Account a publishes a base and an activity; the second account joins the activity.
        baseAndActivity(a, "信用基地", "信用活动");
        String act = await(api().myHuoDongList(0, "")).data.get(0).code;
        user("13500000252");
        await(api().takePartActivity(act));
        use(a);
        // Starting from the initial 100, this leaves a score of 95.
        await(api().deleteActivity(act));   // cancelling an activity with members costs 5
        MainActivity main = mineTab();
        assertEquals("95", str(main.getWindow().getDecorView(), R.id.tv_score));
        ScoreRuleActivity rules = open(main, R.id.ll_score, ScoreRuleActivity.class);
        assertTrue(screenText(rules).contains("信用分规则"));
        assertTrue(screenText(rules).contains("初始信用分为100分"));
        assertTrue(screenText(rules).contains("取消已有人报名的活动，扣5分"));
        ScoreListActivity list = open(rules, R.id.tv_right, ScoreListActivity.class);
        assertTrue(screenText(list).contains("信用分明细"));
        View record = row(list, "取消活动");
        // The record shows the change as -5, with the cancelled activity's name as its detail.
        assertEquals("-5", str(record, R.id.tv_score));
        assertEquals("信用活动", str(record, R.id.tv_detail));
    }

    // ---- J28 settings

    @Test
    public void changePhone() throws Exception {
        user("13500000261");
        ActivityController<SettingsActivity> settings = run(mineTab(), R.id.ll_settings, SettingsActivity.class);
        assertEquals("13500000261", item(settings, R.id.item_phone));
        // The settings page shows the version as 1.0.
        assertEquals("1.0", item(settings, R.id.item_version));
        ForgetActivity f = open(settings.get(), R.id.item_phone, ForgetActivity.class);
        assertTrue(screenText(f).contains("更换手机号"));
        type(f, R.id.edit_phone, "13500000262");
        f.findViewById(R.id.btn_sendcode).performClick();
        waitToast("验证码已发送");
        // The code is read from the test server's record of the last SMS sent to the new number.
        type(f, R.id.edit_verifycode, QcServer.lastSms("13500000262"));
        f.findViewById(R.id.btn_login_sign).performClick();
        waitToast("修改成功");
        backTo(settings, f);
        assertEquals("13500000262", item(settings, R.id.item_phone));
        // The new number shows both in settings, after resuming, and on the server.
        assertEquals("13500000262", serverUser().phone);
    }

    @Test
    public void changePasswordAfterItsChecks() throws Exception {
        user("13500000281");
        // The settings screen is only a step here, so plain open is enough.
        ForgetActivity f = open(open(mineTab(), R.id.ll_settings, SettingsActivity.class), R.id.item_reset_psw, ForgetActivity.class);
        assertTrue(screenText(f).contains("更换密码"));
        View change = f.findViewById(R.id.btn_login_sign);
        // The test uses secret1 as the account's current password.
        type(f, R.id.edit_psw_old, "secret1");
        type(f, R.id.edit_psw, "abc12");
        // The button stays disabled while the confirmation is empty.
        assertFalse("confirmation empty", change.isEnabled());
        type(f, R.id.edit_psw_confirm, "abc12");
        change.performClick();
        // Length is checked before anything else: abc12 has five characters.
        waitToast("密码不能少于6位");
        type(f, R.id.edit_psw, "abc123");
        change.performClick();
        // Now the new password abc123 no longer matches the confirmation abc12.
        waitToast("请再次确认密码");
        type(f, R.id.edit_psw_old, "wrong1");
        type(f, R.id.edit_psw_confirm, "abc123");
        change.performClick();
        // Only when the fields agree does the server check the old password; a wrong one keeps the
        // screen open.
        waitToast("原密码错误");
        assertFalse(f.isFinishing());
        type(f, R.id.edit_psw_old, "secret1");
        change.performClick();
        waitToast("重置成功");
        assertTrue(f.isFinishing());
        // Logging in with the RSA-encrypted new password proves the server stored it.
        await(api().login("13500000281", RSACoderUtil.encryptByPublicKey("abc123"), "test", "test"));
    }

    @Test
    public void privateMessagesOff() throws Exception {
        LoginResult a = user("13500000291");
        MainActivity main = mineTab();
        SettingsActivity settings = open(main, R.id.ll_settings, SettingsActivity.class);
        Switch letters = ((SettingMenuItem) settings.findViewById(R.id.item_PrivateLetter)).aSwitch;
        // Private messages start switched on.
        assertTrue(letters.isChecked());
        letters.performClick();
        // The switch saves to the server, and the cached user follows.
        waitUntil(() -> !AccountManager.getInstance().getUserInfo().isPrivateLetter);
        back(main, settings);
        settings = open(main, R.id.ll_settings, SettingsActivity.class);
        // A freshly opened settings screen reads the saved off state.
        assertFalse(((SettingMenuItem) settings.findViewById(R.id.item_PrivateLetter)).aSwitch.isChecked());
        user("13500000292");
        // Seen from another account, a's profile also has private messages off.
        assertFalse(await(api().fetchUserinfo(a.user.code)).isPrivateLetter);
    }

    @Test
    public void feedback() throws Exception {
        user("13500000301");
        ForgetActivity f = open(open(mineTab(), R.id.ll_settings, SettingsActivity.class), R.id.item_feed, ForgetActivity.class);
        // The feedback form is the same ForgetActivity, titled 反馈.
        assertTrue(screenText(f).contains("反馈"));
        type(f, R.id.et_issue, "希望增加夜跑活动");
        f.findViewById(R.id.btn_login_sign).performClick();
        waitToast("反馈成功");
        // A successful submission closes the form.
        assertTrue(f.isFinishing());
    }

    @Test
    public void logOutBackToLoginScreen() throws Exception {
        user("13500000311");
        MainActivity main = mineTab();
        logOut(main);
        // Logging out finishes the main screen, clears the login state and opens the login screen.
        assertTrue(main.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(screenText(follow(main, LoginActivity.class)).contains("登录"));
    }
}
