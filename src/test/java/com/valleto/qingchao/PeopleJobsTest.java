/*
 * Exercises the social features through the app's screens under Robolectric with native graphics:
 * follows and fans lists, nearby users, user cards with follow, blacklist and report, base and
 * activity reports, scanning a card QR from a gallery image, and chat with unread counts. Static
 * helpers create users, bases and activities through ApiService, and use switches the stored
 * account in AccountManager. Other helpers cold-start MainActivity and search the shown view tree
 * for exact text to tap. Screens started by a tap run through follow, and back returns their
 * result to the parent and idles the main looper. The IM kit is logged out before each test.
 */
package com.valleto.qingchao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.valleto.qingchao.activity.huodong.HdDetailActivity;
import com.valleto.qingchao.activity.huodong.HotHuoDongActivity;
import com.valleto.qingchao.activity.jidi.JiDiDetailActivity;
import com.valleto.qingchao.activity.message.chat.ChatActivity;
import com.valleto.qingchao.activity.mine.FansActivity;
import com.valleto.qingchao.activity.mine.ReportActivity;
import com.valleto.qingchao.activity.mine.ScanActivity;
import com.valleto.qingchao.activity.mine.SettingsActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.LoginResult;
import com.valleto.qingchao.manager.MyLocationManager;
import com.valleto.qingchao.view.PswClearEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J19–J21, J23, J24: follows, fans, nearby users, user cards, reports, a scanned card and chat. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleJobsTest extends QcTestBase {

    @Before
    public void imLoggedOut() {
        // Logs out of TUIKit before each test so no IM session carries over from another test. Any
        // error from the logout is ignored.
        TUIKit.logout(new IUIKitCallBack() {
            public void onSuccess(Object data) {
            }

            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    // ---- helpers, shared with ProfileJobsTest

    static ApiService api() {
        return ApiService.getInstance();
    }

    /** Signs up and logs in {@code phone}; the new user is called 团友 and the phone's last four digits. */
    static LoginResult user(String phone) throws Exception {
        return signUpAndLogIn(phone, "secret1");
    }

    /** Makes {@code login} the stored account again. */
    static LoginResult use(LoginResult login) {
        // All three stored values are replaced together, so whatever reads AccountManager
        // afterwards sees this login only.
        AccountManager.getInstance().setToken(login.apptoken);
        AccountManager.getInstance().setUserInfo(login.user);
        AccountManager.getInstance().setUserSign(login.userSign);
        return login;
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    static MainActivity coldStart() {
        // setup drives create, start and resume, so the screen's start-up loading begins here.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A cold start, on the Mine tab once it shows the user. */
    static MainActivity mineTab() {
        MainActivity main = coldStart();
        // Clicks the Mine tab's radio button, then waits until the user's ID label is on screen.
        main.findViewById(R.id.info_rb).performClick();
        waitUntil(() -> screenText(main).contains("ID: "));
        pause(300); // the start's own user fetches land before the user acts
        return main;
    }

    /** Taps the view {@code id} of {@code from} and runs the screen it opens. */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        return follow(from, cls);
    }

    /** Finishes {@code child} (if it has not) and hands its result back to {@code parent}. */
    static void back(Activity parent, Activity child) {
        // Finishes the child only if it has not finished itself, so a screen that closed on its
        // own is not finished twice.
        if (!child.isFinishing()) child.finish();
        // Robolectric does not pass results between activities, so the child's result code and
        // intent are delivered to the parent by hand, matched by the child's start intent. Idling
        // the main looper then runs whatever the parent posts in response.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 设置 → 退出登录, confirmed; back on {@code main}. */
    static void logOut(MainActivity main) {
        SettingsActivity settings = open(main, R.id.ll_settings, SettingsActivity.class);
        settings.findViewById(R.id.btn_logout).performClick();
        // The exit confirmation is the latest dialog, and its question is checked before
        // confirming.
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(screenText(root(sure)).contains("您确定要退出吗？"));
        text(root(sure), "确定退出").performClick();
        back(main, settings);
    }

    /** Types into the text field {@code id} (a password field's own edit text). */
    static void type(View root, int id, String text) {
        View v = root.findViewById(id);
        ((EditText) (v instanceof PswClearEditText ? ((PswClearEditText) v).edit : v)).setText(text);
    }

    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    static String str(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** The shown text view whose text is {@code text}, waiting for it to appear. */
    static TextView text(View root, String text) {
        // A one-element array lets the lambda store the match, since a captured local must be
        // effectively final.
        TextView[] found = new TextView[1];
        // The search and the assignment run inside the wait condition, so the value returned comes
        // from the search that succeeded.
        waitUntil(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    private static TextView find(View v, String text) {
        // A view that is not shown is skipped together with its whole subtree. Text on a hidden
        // tab or a gone view is therefore never matched.
        if (!v.isShown()) return null;
        // contentEquals compares characters against any CharSequence, including styled text. Only
        // the whole text counts: "赞" does not match "赞 1".
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        // Depth-first in child order, returning the first match. For a view that is not a
        // ViewGroup the loop condition fails at once, so it has no children to visit.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** The list row that shows {@code text}. */
    static View row(Activity a, String text) {
        View v = text(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The latest toast's text, made with Toast or with ToastUtils (a custom view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // ToastUtils toasts carry a custom view with android.R.id.message. With no toast, no view
        // or no such text view, the shadow's recorded text of the latest toast is returned
        // instead.
        View v = t == null || t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
        return v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast saying {@code text}, then forgets the toasts so far. */
    static void waitToast(String text) {
        waitUntil(() -> text.equals(toast()));
        // The reset keeps a later wait for the same text from being met by this old toast.
        ShadowToast.reset();
    }

    /** A base of {@code owner}'s and, given {@code subject}, an activity in it; returns the base code. */
    static String baseAndActivity(LoginResult owner, String name, String subject) {
        use(owner);
        // The same image URL serves as the base cover and as the activity's single picture.
        String image = "http://127.0.0.1:8088/files/c.jpg";
        await(api().createJiDi(name, "介绍", image, new ArrayList<>(), "", "", "", "", 0, 0));
        // The owner's first listed base is taken as the one just made, which assumes each owner
        // creates only one base.
        String code = await(api().myJidiList("")).data.get(0).code;
        // With a null subject only the base is made. Otherwise the activity is linked to the base
        // by its code and spans one day between its start and end times.
        if (subject != null)
            await(api().createHuoDong(subject, "cat1", "内容", new ArrayList<>(List.of(image)), "", "", "", "",
                    "2030-01-01 10:00:00", "2030-01-02 10:00:00", code, 0, 0, null, null, 0, 10, 0, 0));
        return code;
    }

    /** Taps the avatar of a user row and waits for the user's card. */
    static Dialog card(View row) {
        // The previous latest dialog is remembered, so the wait ends only on a newly shown card
        // and not on one opened earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.img_head).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the chat screen that {@code from} started (null if it started none). */
    static ActivityController<ChatActivity> chat(ShadowContextWrapper from) {
        // Drains the queue of started activities, dropping every other intent, until one targets
        // ChatActivity. That one is built with its own intent so the chat gets its extras. It
        // returns null when the queue runs out first, and the drained intents are gone for later
        // callers.
        for (Intent i; (i = from.getNextStartedActivity()) != null; )
            if (i.getComponent() != null && ChatActivity.class.getName().equals(i.getComponent().getClassName()))
                return Robolectric.buildActivity(ChatActivity.class, i).setup();
        return null;
    }

    /** Taps 相册 and hands back {@code image}, saved as a file, as the gallery's choice. */
    static void pickImage(ScanActivity scan, Bitmap image) throws Exception {
        scan.findViewById(R.id.img_input).performClick();
        // The 相册 tap must start a content pick, which the test answers itself.
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // nanoTime in the file name keeps two picks in one test from sharing a file.
        File file = new File(scan.getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value and is lossless, so the QR modules come through intact
            // for decoding.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns RESULT_OK with a file Uri as the data, which is the shape a gallery answer
        // takes.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    // ---- J19 follows

    /** Covers the follow states: 3 (they follow me) and 0 show 关注, 1 已关注, 2 相互关注. */
    @Test
    public void fansAndFollowsToggleFromMineTab() throws Exception {
        // b follows a and a follows c, then the test acts as a. So a has one fan (b, in state 3)
        // and one follow (c, in state 1).
        LoginResult b = user("13500000101"), c = user("13500000102"), a = user("13500000103");
        use(b);
        await(api().follow(a.user.code));
        use(a);
        await(api().follow(c.user.code));
        MainActivity main = mineTab();
        assertEquals("1", str(main.getWindow().getDecorView(), R.id.tv_fans_count));
        FansActivity fans = open(main, R.id.ll_fans, FansActivity.class);
        assertTrue(screenText(fans).contains("我的粉丝"));
        // b follows a without being followed back, so the row shows 关注. Tapping it makes the
        // follow mutual.
        TextView focus = row(fans, "团友0101").findViewById(R.id.btn_focus);
        assertEquals("关注", focus.getText().toString());
        focus.performClick();
        waitUntil(() -> "相互关注".contentEquals(focus.getText()));
        back(main, fans);

        // In a's follows, b now reads 相互关注 and c reads 已关注. Two taps on c unfollow, then follow
        // again.
        FansActivity likes = open(main, R.id.ll_focus, FansActivity.class);
        assertTrue(screenText(likes).contains("我的关注"));
        assertEquals("相互关注", str(row(likes, "团友0101"), R.id.btn_focus));
        TextView one = row(likes, "团友0102").findViewById(R.id.btn_focus);
        assertEquals("已关注", one.getText().toString());
        one.performClick();
        waitUntil(() -> "关注".contentEquals(one.getText()));
        one.performClick();
        waitUntil(() -> "已关注".contentEquals(one.getText()));
    }

    @Test
    public void nearbyUsersFromHome() throws Exception {
        // The first user reports a position 0.001 degrees of latitude north of the second user's
        // location, at the same longitude.
        user("13500000171");
        MyLocationManager.getInstance().setLatitude(30.001);
        MyLocationManager.getInstance().setLongitude(120.0);
        await(api().updateLocation());
        user("13500000172");
        // The second user has permission and a GPS last known location before the cold start, so
        // the home screen can read its position.
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.0);
        here.setLongitude(120.0);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        FansActivity nearby = open(coldStart(), R.id.ll_near_friend, FansActivity.class);
        assertTrue(screenText(nearby).contains("附近团友"));
        View row = row(nearby, "团友0171");
        // One degree of latitude is about 111 km, so 0.001 degrees shows as 111米.
        assertEquals("111米", str(row, R.id.tv_distance));
        assertEquals("关注", str(row, R.id.btn_focus));
    }

    @Test
    public void baseFansFromBaseDetail() throws Exception {
        // The base is made by 0121, and 0122 collects it, which puts 0122 among the base's
        // followers.
        String base = baseAndActivity(user("13500000121"), "粉丝基地", null);
        user("13500000122");
        await(api().jiDiCollect(base));
        MainActivity main = coldStart();
        row(main, "粉丝基地").performClick();
        // Opens the base from the home list, then its follower list from the ll_head area.
        FansActivity fans = open(follow(main, JiDiDetailActivity.class), R.id.ll_head, FansActivity.class);
        assertTrue(screenText(fans).contains("关注基地的全部团友"));
        View me = row(fans, "团友0122");
        assertFalse(me.findViewById(R.id.btn_focus).isShown());   // no follow button on your own row
        // Tapping your own row tries to start a chat, which is refused with a toast.
        me.performClick();
        waitToast("您不能和自己聊天");
    }

    // ---- J20 user card, J21 reports

    @Test
    public void userCardFollowBlacklistReportAndClose() throws Exception {
        // 0112 follows 0111 and the test then acts as 0111, so 0112 appears in 0111's fans list.
        LoginResult a = user("13500000111");
        user("13500000112");
        await(api().follow(a.user.code));
        use(a);
        FansActivity fans = open(mineTab(), R.id.ll_fans, FansActivity.class);
        View row = row(fans, "团友0112");
        Dialog card = card(row);
        assertTrue(screenText(root(card)).contains("团友0112"));
        // tv_confirm on the card follows back, and the row's button then shows the mutual state.
        card.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> str(row, R.id.btn_focus).equals("相互关注"));

        // Each card call opens a fresh card. After blacklisting, the next card offers 解除拉黑 to undo
        // it.
        card(row).findViewById(R.id.tv_add_black).performClick();
        waitToast("加入黑名单成功");
        text(root(card(row)), "解除拉黑").performClick();
        waitToast("解除黑名单成功");

        // tv_cancel on the card leads to the user report screen.
        card(row).findViewById(R.id.tv_cancel).performClick();
        ReportActivity report = follow(fans, ReportActivity.class);
        assertTrue(screenText(report).contains("举报用户"));
        // Picks a reason label and adds text. A successful report toasts and finishes the screen.
        text(report.findViewById(R.id.labels), "疑似诈骗").performClick();
        type(report, R.id.et_issue, "借钱不还");
        report.findViewById(R.id.btn_login_sign).performClick();
        waitToast("举报成功");
        assertTrue(report.isFinishing());

        card = card(row);
        card.findViewById(R.id.img_dia_close).performClick();
        assertFalse(card.isShowing());
    }

    @Test
    public void reportBaseAndActivity() throws Exception {
        baseAndActivity(user("13500000131"), "举报基地A", "举报活动A");
        user("13500000132");
        MainActivity main = coldStart();
        row(main, "举报基地A").performClick();
        ReportActivity report = open(follow(main, JiDiDetailActivity.class), R.id.img_report, ReportActivity.class);
        assertTrue(screenText(report).contains("举报基地"));
        // Base reports offer 3 reason labels, while activity reports below offer 8.
        assertEquals(3, ((ViewGroup) report.findViewById(R.id.labels)).getChildCount());
        text(report.findViewById(R.id.labels), "地点虚假").performClick();
        report.findViewById(R.id.btn_login_sign).performClick();
        waitToast("举报成功");

        HotHuoDongActivity hot = open(main, R.id.ll_hot_activity, HotHuoDongActivity.class);
        row(hot, "举报活动A").performClick();
        // The activity is reached through the home screen's hot activities list and its detail
        // screen.
        report = open(follow(hot, HdDetailActivity.class), R.id.img_report, ReportActivity.class);
        assertTrue(screenText(report).contains("举报活动"));
        assertEquals(8, ((ViewGroup) report.findViewById(R.id.labels)).getChildCount());
        // Text alone, with no reason label chosen, is enough to submit.
        type(report, R.id.et_issue, "时间地点都是假的");
        report.findViewById(R.id.btn_login_sign).performClick();
        waitToast("举报成功");
        assertTrue(report.isFinishing());
    }

    @Test
    public void reportButtonNeedsAReasonOrText() throws Exception {
        baseAndActivity(user("13500000181"), "举报基地B", null);
        user("13500000182");
        MainActivity main = coldStart();
        row(main, "举报基地B").performClick();
        ReportActivity report = open(follow(main, JiDiDetailActivity.class), R.id.img_report, ReportActivity.class);
        // Submit is enabled when a reason label is selected or the text is not blank. A second tap
        // on the label deselects it, and spaces alone do not count as text.
        View submit = report.findViewById(R.id.btn_login_sign);
        TextView reason = text(report.findViewById(R.id.labels), "图片虚假");
        assertFalse("nothing chosen", submit.isEnabled());
        reason.performClick();
        assertTrue("a reason", submit.isEnabled());
        type(report, R.id.et_issue, "x");
        type(report, R.id.et_issue, "");
        assertTrue("a reason, text cleared", submit.isEnabled());
        reason.performClick();
        assertFalse("reason dropped, no text", submit.isEnabled());
        type(report, R.id.et_issue, "   ");
        assertFalse("blank text", submit.isEnabled());
        type(report, R.id.et_issue, "照片是别处的");
        assertTrue("some text", submit.isEnabled());
    }

    // ---- J23 scan, J24 chat

    @Test
    public void scanCardFromGalleryImage() throws Exception {
        LoginResult b = user("13500000161");
        user("13500000162");
        // READ_MEDIA_IMAGES is granted so the gallery pick is allowed.
        app().grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ScanActivity scan = open(mineTab(), R.id.ll_scan, ScanActivity.class);
        assertTrue(screenText(scan).contains("扫描名片二维码"));
        // A 400×400 QR of b's user code is offered as the gallery choice, and decoding it shows
        // b's card with name and ID.
        pickImage(scan, CodeUtils.createImage(b.user.code, 400, 400, null));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && screenText(root(ShadowDialog.getLatestDialog())).contains("团友0161"));
        assertTrue(screenText(root(ShadowDialog.getLatestDialog())).contains("ID:" + b.user.userId));
        ShadowDialog.getLatestDialog().findViewById(R.id.img_dia_close).performClick();

        // A plain white image holds no QR, so decoding fails with a toast.
        Bitmap blank = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        pickImage(scan, blank);
        waitToast("解析二维码失败");

        SurfaceView preview = scan.findViewById(R.id.preview_view);   // the device's camera surface comes up
        // Calls each registered surfaceCreated by hand, since Robolectric does not bring the
        // surface up itself, so the capture screen can open its camera.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
        // The camera is read from CaptureFragment's static field by reflection to check its flash
        // mode.
        Camera camera = ReflectionHelpers.getStaticField(CaptureFragment.class, "camera");
        // img_light toggles the torch: the first tap turns it on, the second turns it off.
        scan.findViewById(R.id.img_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        scan.findViewById(R.id.img_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void chatSendReceiveAndUnreadBadge() throws Exception {
        // 0142 follows 0141 and opens a chat with 0141 from the follows list.
        LoginResult b = user("13500000141");
        user("13500000142");
        await(api().follow(b.user.code));
        MainActivity main = mineTab();
        FansActivity likes = open(main, R.id.ll_focus, FansActivity.class);
        row(likes, "团友0141").performClick();
        ActivityController<ChatActivity> chat = chat(app());
        View messages = chat.get().findViewById(R.id.recyclerView);
        assertTrue(screenText(chat.get()).contains("团友0141"));
        type(chat.get(), R.id.et_message, "周末去爬山吗");
        chat.get().findViewById(R.id.btn_send).performClick();
        text(messages, "周末去爬山吗");
        type(chat.get(), R.id.et_message, "带上相机");
        chat.get().findViewById(R.id.btn_send).performClick();
        // An incoming text from b's user id must appear in the chat that is open.
        V2TIMManager.getInstance().receiveText(b.user.userId, "好啊");
        text(messages, "好啊");
        // The chat is taken down through its lifecycle, so the next message arrives with no chat
        // open.
        chat.pause().stop().destroy();
        back(main, likes);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // the badge starts 2 s after start
        main.findViewById(R.id.friend_rb).performClick();
        // With the conversation list showing, a new message gives its row an unread count of 1,
        // and the total badge shows 1.
        V2TIMManager.getInstance().receiveText(b.user.userId, "几点出发？");
        View conversation = row(main, "几点出发？");
        assertEquals("1", str(conversation, R.id.tv_unread));
        View badge = main.findViewById(R.id.conversation_unread_total);
        assertTrue(badge.isShown());
        assertEquals("1", str(badge, R.id.conversation_unread_total));
        // Opening the conversation shows the message and clears the total badge.
        conversation.performClick();
        text(chat(shadowOf(main)).get().findViewById(R.id.recyclerView), "几点出发？");
        assertFalse(badge.isShown());

        // After logging out, b's account is stored and the app cold-started. b's list shows 2
        // unread from 0142, the two messages sent earlier.
        logOut(main);
        use(b);   // the recipient logs in on this device
        MainActivity theirs = coldStart();
        theirs.findViewById(R.id.friend_rb).performClick();
        View fromSender = row(theirs, "团友0142");
        assertEquals("2", str(fromSender, R.id.tv_unread));
        fromSender.performClick();
        View received = chat(shadowOf(theirs)).get().findViewById(R.id.recyclerView);
        text(received, "周末去爬山吗");
        text(received, "带上相机");
    }

    @Test
    public void chatOnlyWithOthersWhoAcceptMessagesOrFollowBack() throws Exception {
        LoginResult b = user("13500000151");
        // b turns off messages from users b does not follow, then follows a.
        await(api().updateUserPrivateLetter(b.apptoken, false));
        LoginResult a = user("13500000152");
        use(b);
        await(api().follow(a.user.code));
        use(a);
        FansActivity fans = open(mineTab(), R.id.ll_fans, FansActivity.class);
        View row = row(fans, "团友0151");
        // As a, tapping b's row is refused with a toast and no chat starts, which the null from
        // chat confirms.
        row.performClick();
        waitToast("对方暂不接受未关注人的信息");
        assertNull(chat(app()));

        card(row).findViewById(R.id.tv_confirm).performClick();   // follows back from the card: mutual
        waitUntil(() -> str(row, R.id.btn_focus).equals("相互关注"));
        // Once the follow is mutual, the same tap opens a chat with b.
        row.performClick();
        assertTrue(screenText(chat(app()).get()).contains("团友0151"));
    }
}
