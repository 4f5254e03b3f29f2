/*
 * Robolectric tests that publish and edit activities and bases through the real forms against the
 * test server, then read the saved records back through ApiService. Tests seed data with direct
 * API calls, cold-start MainActivity and walk the screens. Screens reached through open and
 * coldStart are kept in running with their controllers, so back can pause and resume a caller
 * around the delivered result. Other helpers tap by visible text, drive the photo picker, the
 * place search (fed by ShadowPlaces), the calendar and the time bar. running is cleared and
 * permissions granted before each test; tests that need refusals revoke them again.
 */
package com.valleto.qingchao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.valleto.qingchao.activity.huodong.HdDetailActivity;
import com.valleto.qingchao.activity.huodong.MyHuoDongActivity;
import com.valleto.qingchao.activity.jidi.*;
import com.valleto.qingchao.activity.publish.*;
import com.valleto.qingchao.activity.publish.map.LocationSelectActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.*;
import com.valleto.qingchao.manager.LongRentManager;
import com.valleto.qingchao.manager.MyManager;
import com.valleto.qingchao.view.KBubbleSeekBar;
import com.valleto.qingchao.view.datePicker.CalendarList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import javax.imageio.ImageIO;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

/** J15 and J17: publishing and editing activities and bases, from a logged-in cold start. */
@Config(shadows = ShadowPlaces.class)
public class PublishJobsTest extends QcTestBase {
    /**
     * Static and shared by all helpers; only screens started through open or coldStart appear
     * here, and back skips the lifecycle for any other caller.
     */
    static final Map<Activity, ActivityController<?>> running = new HashMap<>();
    /**
     * Image URL used when seeding records through the API; several tests check that saved image
     * lists keep it.
     */
    static final String URL = "http://127.0.0.1:8088/files/none.jpg";

    @Before
    public void grant() {
        // Clears the controllers left by the previous test before any screen is opened.
        running.clear();
        // Location, storage and camera are granted so forms do not stop on permission prompts;
        // individual tests deny them again where needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Clicks the view that handles a touch on the visible text. */
    static void tap(View root, String text) {
        // Matches exact text on the first shown TextView in depth-first order, so hidden copies of
        // the same text are ignored.
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in:\n" + screenText(root));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // A single waitUntil round after the click, with a condition that holds at once.
        waitUntil(() -> true);
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    /** The first shown view of the class (with the text, unless null) in the tree. */
    static <T extends View> T find(View v, Class<T> cls, String text) {
        // A hidden view prunes its whole subtree.
        if (!v.isShown()) return null;
        // When text is given, cls must be a TextView type, or the cast throws.
        if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), cls, text);
            if (f != null) return f;
        }
        return null;
    }

    static View find(View v, String text) {
        return find(v, TextView.class, text);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        // String.valueOf turns "no toast yet" into the string "null".
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Runs the screen {@code cls} that {@code from} started (as follow does), keeping its lifecycle. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Works like ProfileJobsTest.run, but registers the controller in running so back can
        // later pause and resume this screen.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
                running.put(c.get(), c);
                return c.get();
            }
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started no " + cls.getSimpleName());
    }

    /** The finished target's result goes back to its caller, which comes to the front again. */
    static void back(Activity caller, Activity target) {
        // The target must already be finishing, so its result code and data are set.
        assertTrue(target + " is open", target.isFinishing());
        ActivityController<?> c = running.get(caller);
        if (c != null) c.pause();
        // The result goes back with the target's own start intent, code and data, while the caller
        // is paused, as on a device.
        shadowOf(caller).receiveResult(target.getIntent(), shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
        if (c != null) c.resume();
        waitUntil(() -> true);
    }

    /** A small JPEG in the app's pictures dir, where the photo picker looks. */
    static String photo(String name) throws Exception {
        // Placed in the external pictures directory, where the picker lists photos; the absolute
        // path returned is also how choose finds the photo in the picker's list.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".jpg");
        // An 8×8 black JPEG written with the JVM's ImageIO.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getAbsolutePath();
    }

    static void pickPhotos(Activity screen, BGASortableNinePhotoLayout grid, String... paths) {
        // The grid's last child is its add tile.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        // The picker allows nine photos minus those already in the grid: editing an activity with
        // one photo gives 8, so the button reads 完成(1/8).
        choose(screen, 9 - grid.getItemCount(), paths);
    }

    /** In the photo picker {@code screen} started: tap the photos, then 完成. */
    static void choose(Activity screen, int max, String... paths) {
        BGAPhotoPickerActivity picker = open(screen, BGAPhotoPickerActivity.class);
        RecyclerView cells = find(picker.getWindow().getDecorView(), RecyclerView.class, null);
        // The picker's photo paths, read from its adapter field mData.
        List<String> all = ReflectionHelpers.getField(cells, "mData");
        // Position 0 is the camera cell, hence +1. A path missing from the list gives indexOf -1,
        // which taps the camera cell.
        for (String p : paths) tapRow(cells, all.indexOf(p) + 1); // after the camera cell
        // The label must match exactly: chosen count over the maximum.
        tap(picker, "完成(" + paths.length + "/" + max + ")");
        back(screen, picker);
    }

    static void tapRow(RecyclerView list, int pos) {
        // Scrolling makes the row bound, so its view holder exists before it is clicked.
        list.scrollToPosition(pos);
        waitUntil(() -> list.findViewHolderForAdapterPosition(pos) != null);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        waitUntil(() -> true);
    }

    /** LocationSelectActivity: search, tap the place found, confirm. */
    static void pickPlace(Activity screen, String district, String street, String name) {
        // The only search result, with fixed coordinates; published records later show latitude
        // 30.25.
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("浙江省");
        a.setLocality("杭州市");
        a.setSubLocality(district);
        a.setThoroughfare(street);
        a.setFeatureName(name);
        a.setLatitude(30.25);
        a.setLongitude(120.16);
        // No places near the current position, and the search returns just this address.
        ShadowPlaces.here = Collections.emptyList();
        ShadowPlaces.found = Collections.singletonList(a);
        LocationSelectActivity loc = open(screen, LocationSelectActivity.class);
        // Searches on the first two characters of the name, so the result list still has to show
        // the full name to be tapped.
        type(loc, R.id.et_search, name.substring(0, 2));
        tap(loc, R.id.btn_search);
        tap(loc, name);
        tap(loc, R.id.btn_confirm);
        back(screen, loc);
    }

    static TimePickerActivity openTime(NewHuoDongActivity hd) {
        tap(hd, R.id.edit_time);
        TimePickerActivity time = open(hd, TimePickerActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // it marks the stored range
        return time;
    }

    /** Taps the calendar day {@code ahead} days from today. */
    static void tapDay(TimePickerActivity picker, int ahead) {
        CalendarList cal = picker.findViewById(R.id.calendarList);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
        // The day is computed in milliseconds as a long; ahead 2 is today plus 172,800,000 ms,
        // formatted as yyyyMMdd.
        String day = ymd.format(new Date(System.currentTimeMillis() + ahead * 86_400_000L));
        int pos = 0;
        while (cal.adapter.data.get(pos).getDate() == null || !ymd.format(cal.adapter.data.get(pos).getDate()).equals(day)) pos++;
        tapRow(find(cal, RecyclerView.class, null), pos);
    }

    /** Drags the time bar to {@code hours} (9.5 is 9:30) and lets go. */
    static void slide(TimePickerActivity picker, float hours) {
        KBubbleSeekBar bar = picker.findViewById(R.id.sb_rent);
        // Maps hours onto the track, taken as inset 24 dp on each side. At density 1 and width
        // 480, pad is 24 and 9.5 hours gives x = 24 + 432 × 9.5 / 24 = 195.
        float pad = 24 * bar.getResources().getDisplayMetrics().density, x = pad + (bar.getWidth() - 2 * pad) * hours / 24f;
        long t = SystemClock.uptimeMillis();
        // A press and release at the same x, 50 ms apart, so the bar sees a tap at that point.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    static MainActivity coldStart(String phone) throws Exception {
        // Every account in these tests signs up with the password secret1.
        signUpAndLogIn(phone, "secret1");
        return coldStart();
    }

    static MainActivity coldStart() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        running.put(c.get(), c);
        // Waits until home shows 热门活动 and the hobby list has loaded.
        waitUntil(() -> screenText(c.get()).contains("热门活动") && !MyManager.getInstance().allHobby.isEmpty());
        return c.get();
    }

    static <T extends Activity> T post(MainActivity main, int choice, Class<T> cls) {
        tap(main, R.id.send_rl);
        // The centre button shows a chooser dialog; choice is the id of the activity or base entry
        // in it.
        dialog().findViewById(choice).performClick();
        return open(main, cls);
    }

    static ArrayList<String> list(String... urls) {
        // A mutable ArrayList, since the seeding calls take ArrayList.
        return new ArrayList<>(Arrays.asList(urls));
    }

    static HuoDongItem savedActivity(HdDetailActivity detail) {
        // The detail screen's parameter holds the record code used to fetch what the server
        // stored.
        return await(ApiService.getInstance().fetchHuoDongDetail(detail.getParameter().getString("HUO_DONG_DETAIL_CODE")));
    }

    static HdDetailActivity openActivity(MainActivity main, String subject) {
        tap(main, R.id.message_rb);
        // Waits for the tab to list the activity before tapping it by text.
        waitUntil(() -> find(main.getWindow().getDecorView(), subject) != null);
        tap(main, subject);
        HdDetailActivity detail = open(main, HdDetailActivity.class);
        // 编辑活动 appears once the detail has loaded for its creator.
        waitUntil(() -> screenText(detail).contains("编辑活动"));
        return detail;
    }

    /** 我的 → 我的基地, once it lists {@code name}. */
    static MyJiDiActivity myBases(MainActivity main, String name) {
        tap(main, R.id.info_rb);
        tap(main, R.id.ll_my_jidi);
        MyJiDiActivity mine = open(main, MyJiDiActivity.class);
        waitUntil(() -> screenText(mine).contains(name));
        return mine;
    }

    // ---- the jobs

    @Test
    public void publishActivityFromCentreButton() throws Exception {
        MainActivity main = coldStart("13600000001");
        String pic = photo("hike");
        // A seeded activity that the description below brings up under 相似活动.
        await(ApiService.getInstance().createHuoDong("狼人杀之夜", "cat10", "八人局", list(URL), null, null, null, null, "", "", null, 0, 0, null, null, 0, -1, 0, 0));
        await(ApiService.getInstance().createJiDi("山友之家", "登山据点", URL, list(URL), "浙江省", "杭州市", "西湖区", "龙井路", 120.1, 30.2));

        NewHuoDongActivity hd = post(main, R.id.img_post_huodong, NewHuoDongActivity.class);
        type(hd, R.id.edit_name, "周末桌游");
        tap(hd, R.id.edit_hd_type);
        tap(dialog().getWindow().getDecorView(), "桌游");
        type(hd, R.id.et_issue, "北高峰脚下开一桌");
        waitUntil(() -> screenText(hd).contains("相似活动\n狼人杀之夜"));
        pickPhotos(hd, hd.findViewById(R.id.snpl_add_photos), pic);

        TimePickerActivity time = openTime(hd);
        // The first tapped day is the start and the second the end.
        tapDay(time, 2);
        tapDay(time, 3);
        // The end day's time is set first; 18 hours gives 18:00.
        slide(time, 18f); // the end day's time comes first
        tap(time, R.id.ll_date_rent);
        slide(time, 9f);
        tap(time, R.id.btn_mini_round);
        back(hd, time);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The form joins start and end as "yyyy-MM-dd HH:mm——yyyy-MM-dd HH:mm".
        String range = day.format(new Date(System.currentTimeMillis() + 2 * 86_400_000L)) + " 09:00——"
                + day.format(new Date(System.currentTimeMillis() + 3 * 86_400_000L)) + " 18:00";
        assertEquals(range, text(hd, R.id.edit_time));

        tap(hd, R.id.edit_address);
        pickPlace(hd, "西湖区", "灵隐路", "北高峰");
        // The address field joins province, city, district and street from the picked place.
        assertEquals("浙江省杭州市西湖区灵隐路", text(hd, R.id.edit_address));
        tap(hd, R.id.edit_jidi);
        SelectJiDiActivity jidi = open(hd, SelectJiDiActivity.class);
        waitUntil(() -> screenText(jidi).contains("山友之家"));
        tap(jidi, "山友之家");
        tap(jidi, R.id.btn_comfirm);
        back(hd, jidi);
        type(hd, R.id.edit_total, "6");
        type(hd, R.id.edit_age_min, "18");
        type(hd, R.id.edit_age_max, "45");
        tap(hd, R.id.radio_girl);
        tap(hd, R.id.radio_benke);
        tap(hd, R.id.tv_confirm);
        waitUntil(() -> hd.findViewById(R.id.ll_success).isShown());

        tap(hd, "查看活动");
        MyHuoDongActivity mine = open(hd, MyHuoDongActivity.class);
        waitUntil(() -> screenText(mine).contains("周末桌游"));
        tap(mine, "周末桌游");
        HdDetailActivity detail = open(mine, HdDetailActivity.class);
        waitUntil(() -> screenText(detail).contains("北高峰脚下开一桌"));
        String shown = screenText(detail);
        assertTrue(shown, shown.contains("周末桌游\n相册") && shown.contains("桌游") && shown.contains(range + "\n地点：\n西湖区灵隐路\n人数：\n6")
                && shown.contains("所属基地"));
        HuoDongItem saved = savedActivity(detail);
        // Gender 2 comes from radio_girl and education 2 from 本科; the latitude is the picked
        // place's 30.25.
        assertEquals("2 2 18 45 山友之家 30.25", saved.memberGender + " " + saved.memberEduc + " " + saved.memberAgeMin + " "
                + saved.memberAgeMax + " " + saved.activityBase + " " + saved.latitude);
        // hd has already finished after 查看活动, so its result goes to main, which reloads.
        back(main, hd); // home reloads: the activity tab lists it
        tap(main, R.id.message_rb);
        waitUntil(() -> screenText(main).contains("周末桌游"));
    }

    @Test
    public void editActivityFromItsDetail() throws Exception {
        signUpAndLogIn("13600000002", "secret1");
        await(ApiService.getInstance().createHuoDong("读书会", "cat3", "共读《围城》", list(URL), "浙江省", "杭州市", "西湖区", "文三路",
                "2030-05-01 14:00:00", "2030-05-01 17:00:00", null, 0, 0, 20, 60, 1, 8, 120.1, 30.2));
        HdDetailActivity detail = openActivity(coldStart(), "读书会");
        assertFalse(detail.findViewById(R.id.ll_hdzp).isShown()); // one photo: no 活动照片
        tap(detail, "编辑活动");
        NewHuoDongActivity edit = open(detail, NewHuoDongActivity.class);
        waitUntil(() -> text(edit, R.id.edit_name).equals("读书会"));
        String form = screenText(edit);
        // The form is filled from the saved record in display order: description, the photo's
        // remove mark, the type, the time range, the street, then the member count and the age
        // limits.
        assertTrue(form, form.contains("共读《围城》\n✕\n读书\n2030-05-01 14:00——2030-05-01 17:00\n文三路\n8\n20\n60"));
        // A saved education level of 1 checks the 大专 button.
        assertEquals(R.id.radio_dazhuan, ((RadioGroup) edit.findViewById(R.id.radio_xueli)).getCheckedRadioButtonId());
        type(edit, R.id.edit_name, "读书会·第二期");
        pickPhotos(edit, edit.findViewById(R.id.snpl_add_photos), photo("book"));
        tap(edit, R.id.tv_confirm);
        waitUntil(() -> edit.findViewById(R.id.ll_success).isShown());
        tap(edit, "返回首页");
        back(detail, edit);
        waitUntil(() -> screenText(detail).contains("读书会·第二期"));
        assertTrue(screenText(detail).contains("2030-05-01 14:00——2030-05-01 17:00\n地点：\n文三路")); // the rest stays
        assertTrue(detail.findViewById(R.id.ll_hdzp).isShown()); // the added photo
        HuoDongItem saved = savedActivity(detail);
        // Coordinates and education are unchanged, the original photo stays first, and the added
        // one makes two.
        assertEquals("30.2 120.1 1 " + URL + " 2", saved.latitude + " " + saved.longitude + " " + saved.memberEduc + " " + saved.imageList.get(0) + " " + saved.imageList.size());
    }

    static MainActivity companyColdStart(String phone) throws Exception {
        signUpAndLogIn(phone, "secret1");
        await(ApiService.getInstance().applyCompany("青潮户外", "杭州", URL, "")); // company accounts give bases an address
        MainActivity main = coldStart();
        // The cached user must reach company type 1 before the base form shows its address
        // section.
        waitUntil(() -> AccountManager.getInstance().getUserInfo().userType == 1);
        return main;
    }

    @Test
    public void createBaseFromCentreButton() throws Exception {
        NewJidiActivity jd = post(companyColdStart("13600000003"), R.id.img_post_jidi, NewJidiActivity.class);
        type(jd, R.id.edit_name, "钱塘江营地");
        tap(jd, R.id.img_add_cover);
        choose(jd, 1, photo("cover"));
        waitUntil(() -> ReflectionHelpers.getField(jd, "imgUrl_cover") != null); // the cover's upload answers
        pickPhotos(jd, jd.findViewById(R.id.snpl_add_photos), photo("scene1"), photo("scene2"));
        type(jd, R.id.et_issue, "江边露营，看日落");
        tap(jd, R.id.edit_address);
        pickPlace(jd, "上城区", "之江路", "钱塘江边");
        tap(jd, R.id.tv_confirm);
        waitUntil(() -> jd.findViewById(R.id.ll_success).isShown());

        tap(jd, "查看基地");
        MyJiDiActivity mine = open(jd, MyJiDiActivity.class);
        waitUntil(() -> screenText(mine).contains("钱塘江营地"));
        tap(mine, "钱塘江营地");
        JiDiDetailActivity detail = open(mine, JiDiDetailActivity.class);
        waitUntil(() -> screenText(detail).contains("江边露营，看日落"));
        // (?s) lets .* cross line breaks; base IDs start with B.
        assertTrue(screenText(detail), screenText(detail).matches("(?s).*钱塘江营地.*基地ID：B.*基地已成功通过审核！.*"));
        JidiItem saved = await(ApiService.getInstance().fetchJidiDetail(detail.getParameter().getString("JIDI_DETAIL_CODE")));
        // The cover went through the upload, and both scene photos were saved.
        assertTrue(saved.cover, saved.cover.contains("/files/") && saved.imageList.size() == 2);
        // For a base, the address saved joins province, city, district and street.
        assertEquals("杭州市 浙江省杭州市上城区之江路 30.25", saved.city + " " + saved.address + " " + saved.latitude);
    }

    @Test
    public void editBaseAsCreator() throws Exception {
        MainActivity main = companyColdStart("13600000004");
        await(ApiService.getInstance().createJiDi("松林小屋", "林间木屋", URL, list(URL), "浙江省", "湖州市", "安吉县", "竹海路", 119.6, 30.6));
        MyJiDiActivity mine = myBases(main, "松林小屋");
        tap(mine, "松林小屋");
        JiDiDetailActivity detail = open(mine, JiDiDetailActivity.class);
        waitUntil(() -> screenText(detail).contains("编辑基地"));
        tap(detail, "编辑基地");
        NewJidiActivity edit = open(detail, NewJidiActivity.class);
        waitUntil(() -> text(edit, R.id.edit_name).equals("松林小屋"));
        assertTrue(screenText(edit).contains("林间木屋\n✕\n竹海路"));
        type(edit, R.id.edit_name, "松林小屋·二号");
        pickPhotos(edit, edit.findViewById(R.id.snpl_add_photos), photo("cabin"));
        tap(edit, R.id.tv_confirm);
        waitUntil(() -> edit.findViewById(R.id.ll_success).isShown());
        tap(edit, "返回首页");
        back(detail, edit);
        waitUntil(() -> screenText(detail).contains("松林小屋·二号")); // the base's page shows the edit
        // Finishing the detail page returns to the list of bases, which reloads.
        detail.onBackPressed(); // my bases reload
        back(mine, detail);
        waitUntil(() -> screenText(mine).contains("松林小屋·二号"));
        JidiItem saved = await(ApiService.getInstance().fetchJidiDetail(detail.getParameter().getString("JIDI_DETAIL_CODE")));
        // Editing keeps the existing photo first, adds one, and leaves the address and latitude
        // unchanged.
        assertEquals(URL + " 2 竹海路 30.6", saved.imageList.get(0) + " " + saved.imageList.size() + " " + saved.address + " " + saved.latitude);
    }

    // ---- the rules these jobs rest on

    static String confirm(Activity form) {
        tap(form, R.id.tv_confirm);
        // The latest toast, which may be an older one if the tap showed none.
        return toast();
    }

    static String dialogText() {
        // The message text of the latest dialog.
        return ((TextView) dialog().findViewById(R.id.tv_detail)).getText().toString();
    }

    @Test
    public void publishChecksHoldInTheirOrder() throws Exception {
        NewHuoDongActivity hd = post(coldStart("13600000005"), R.id.img_post_huodong, NewHuoDongActivity.class);
        // Each step below fills in only the field that was just reported, proving the order in
        // which the checks run.
        assertEquals("请填写活动主题", confirm(hd));
        type(hd, R.id.edit_name, "夜骑");
        assertEquals("请选择活动类型", confirm(hd));
        tap(hd, R.id.edit_hd_type);
        tap(dialog().getWindow().getDecorView(), "运动");
        assertEquals("请选择活动照片", confirm(hd));
        pickPhotos(hd, hd.findViewById(R.id.snpl_add_photos), photo("ride"));
        assertEquals("请填写活动介绍", confirm(hd));
        type(hd, R.id.et_issue, "环城二十公里");
        type(hd, R.id.edit_age_min, "30");
        type(hd, R.id.edit_age_max, "30");
        // An equal minimum and maximum age counts as invalid.
        assertEquals("请检查成员要求年龄", confirm(hd));
        type(hd, R.id.edit_age_max, "40");
        type(hd, R.id.edit_total, "1");
        // A set member limit must be at least 2; left empty, there is no limit.
        assertEquals("参团人数不得少于2", confirm(hd));
        type(hd, R.id.edit_total, ""); // no limit
        tap(hd, R.id.radio_sm_yes); // real names required while unverified: warned now and on submit
        assertTrue(dialogText().contains("未实名"));
        dialog().dismiss();
        confirm(hd);
        // On submit, the warning dialog is shown again and stays open.
        assertTrue(dialogText().contains("未实名") && dialog().isShowing());
        UserInfo me = AccountManager.getInstance().getUserInfo();
        me.userStatus = 3; // verification under review
        AccountManager.getInstance().setUserInfo(me);
        confirm(hd);
        // Under review, the same dialog gives a different message.
        assertTrue(dialogText().contains("正在审核中"));
        await(ApiService.getInstance().verifyIdCard(URL));
        // Real-name verification is done through the API and the cached user is refreshed from the
        // server, so the form sees the verified state.
        AccountManager.getInstance().setUserInfo(await(ApiService.getInstance().getUserInfo(AccountManager.getInstance().getToken())));
        confirm(hd);
        waitUntil(() -> hd.findViewById(R.id.ll_success).isShown());
    }

    @Test
    public void timeRangeRules() throws Exception {
        NewHuoDongActivity hd = post(coldStart("13600000006"), R.id.img_post_huodong, NewHuoDongActivity.class);
        TimePickerActivity time = openTime(hd);
        tapDay(time, 0);
        // After a single day is tapped, the bar sets the start time.
        assertEquals("开始", text(time, R.id.tv_rent_return_label)); // the bar sets the start
        tap(time, R.id.btn_mini_round); // no end day yet: nothing happens
        assertTrue(!time.isFinishing());
        long now = System.currentTimeMillis();
        // Zero hours on today lies in the past, so the start is moved to the current time.
        slide(time, 0f); // before now, today: the start goes back to now
        long start = LongRentManager.getInstance().getmStartDateBean().getDate().getTime();
        // Allows two minutes before and one after the moment read above.
        assertTrue(start > now - 120_000 && start < now + 60_000);
        tapDay(time, 0); // the same day ends the range
        // 23.3 hours is 23:18, which snaps to the nearest quarter, 23:15.
        slide(time, 23.3f); // let go between quarters: the nearest quarter
        assertEquals("23:15", text(time, R.id.tv_return_time));
        assertEquals("结束", text(time, R.id.tv_rent_return_label));
        // These two rows switch the bar between setting the start and the end.
        tap(time, R.id.ll_date_rent);
        assertEquals("开始", text(time, R.id.tv_rent_return_label));
        tap(time, R.id.ll_date_return);
        assertEquals("结束", text(time, R.id.tv_rent_return_label));
        tap(time, R.id.btn_mini_round);
        back(hd, time);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The start is today at whatever time "now" gave; the end is today at 23:15.
        assertTrue(text(hd, R.id.edit_time).matches(today + " \\d\\d:\\d\\d——" + today + " 23:15"));
    }

    @Test
    public void editUploadsOnlyNewPhotosAndKeepsTheOrder() throws Exception {
        signUpAndLogIn("13600000007", "secret1");
        // Two already-uploaded images; only photos added while editing are uploaded.
        await(ApiService.getInstance().createHuoDong("茶园徒步", "cat1", "龙井村出发", list("http://x/u1.jpg", "http://x/u2.jpg"),
                null, null, null, null, "", "", null, 0, 0, null, null, 0, -1, 0, 0));
        HdDetailActivity detail = openActivity(coldStart(), "茶园徒步");
        tap(detail, "编辑活动");
        NewHuoDongActivity edit = open(detail, NewHuoDongActivity.class);
        BGASortableNinePhotoLayout grid = edit.findViewById(R.id.snpl_add_photos);
        waitUntil(() -> grid.getItemCount() == 2);
        // Removes the first photo, u1, from the grid.
        tap(grid, "✕"); // the first uploaded photo goes
        pickPhotos(edit, grid, photo("tea1"), photo("tea2"));
        tap(edit, R.id.tv_confirm);
        waitUntil(() -> edit.findViewById(R.id.ll_success).isShown());
        ArrayList<String> saved = savedActivity(detail).imageList;
        assertEquals(3, saved.size());
        assertEquals("http://x/u2.jpg", saved.get(0));
        // The kept URL stays first, followed by the two new uploads in pick order, each stored
        // under its own name.
        assertTrue(saved.toString(), saved.get(1).contains("/files/") && saved.get(2).contains("/files/") && !saved.get(1).equals(saved.get(2)));
    }

    @Test
    public void baseChecksHoldInTheirOrder() throws Exception {
        NewJidiActivity jd = post(coldStart("13600000008"), R.id.img_post_jidi, NewJidiActivity.class);
        // A personal account's base form has no address section, and its checks skip it.
        assertTrue(!jd.findViewById(R.id.ll_jd_location).isShown()); // a personal account: no address
        assertEquals("请填写基地名称", confirm(jd));
        type(jd, R.id.edit_name, "南山书屋");
        assertEquals("请选择基地封面", confirm(jd));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(jd, R.id.img_add_cover);
        // Denying storage and camera makes the cover tap ask for them. The test answers the
        // request itself, granting both as the user would.
        ShadowActivity.PermissionsRequest asked = shadowOf(jd).getLastRequestedPermission(); // the first grant
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        jd.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The cover picker allows one photo.
        choose(jd, 1, photo("shop")); // the one-photo cover picker
        // The cover field is set only once its upload answers.
        waitUntil(() -> ReflectionHelpers.getField(jd, "imgUrl_cover") != null);
        assertEquals("请选择场景照片", confirm(jd));
        pickPhotos(jd, jd.findViewById(R.id.snpl_add_photos), photo("shelf"));
        assertEquals("请填写基地介绍", confirm(jd));
        type(jd, R.id.et_issue, "安静看书");
        confirm(jd);
        waitUntil(() -> jd.findViewById(R.id.ll_success).isShown());
    }

    @Test
    public void failedUploadsCloseTheLoadingAndSayWhy() throws Exception {
        signUpAndLogIn("13600000011", "secret1");
        await(ApiService.getInstance().createHuoDong("茶会", "cat3", "品新茶", list(URL), null, null, null, null, "", "", null, 0, 0, null, null, 0, -1, 0, 0));
        await(ApiService.getInstance().createJiDi("竹林小筑", "竹林茶室", URL, list(URL), null, null, null, null, 0, 0));
        MainActivity main = coldStart();
        HdDetailActivity detail = openActivity(main, "茶会");
        tap(detail, "编辑活动");
        NewHuoDongActivity hdEdit = open(detail, NewHuoDongActivity.class);
        waitUntil(() -> text(hdEdit, R.id.edit_name).equals("茶会"));
        pickPhotos(hdEdit, hdEdit.findViewById(R.id.snpl_add_photos), photo("cup"));
        MyJiDiActivity mine = myBases(main, "竹林小筑");
        tap(mine, "竹林小筑");
        JiDiDetailActivity base = open(mine, JiDiDetailActivity.class);
        waitUntil(() -> screenText(base).contains("编辑基地"));
        tap(base, "编辑基地");
        NewJidiActivity jdEdit = open(base, NewJidiActivity.class);
        waitUntil(() -> text(jdEdit, R.id.edit_name).equals("竹林小筑"));
        pickPhotos(jdEdit, jdEdit.findViewById(R.id.snpl_add_photos), photo("bamboo"));
        NewHuoDongActivity hdNew = post(main, R.id.img_post_huodong, NewHuoDongActivity.class);
        type(hdNew, R.id.edit_name, "夜茶");
        tap(hdNew, R.id.edit_hd_type);
        tap(dialog().getWindow().getDecorView(), "读书");
        pickPhotos(hdNew, hdNew.findViewById(R.id.snpl_add_photos), photo("pot"));
        type(hdNew, R.id.et_issue, "围炉煮茶");
        NewJidiActivity jdNew = post(main, R.id.img_post_jidi, NewJidiActivity.class);
        type(jdNew, R.id.edit_name, "茶山小院");
        tap(jdNew, R.id.img_add_cover);
        choose(jdNew, 1, photo("hill"));
        waitUntil(() -> ReflectionHelpers.getField(jdNew, "imgUrl_cover") != null);
        pickPhotos(jdNew, jdNew.findViewById(R.id.snpl_add_photos), photo("yard"));
        type(jdNew, R.id.et_issue, "茶山脚下");

        // The four forms already hold unsaved changes: two new and two edits, each with a picked
        // photo.
        networkDown();
        for (Activity form : new Activity[]{hdNew, hdEdit, jdNew, jdEdit}) {
            ShadowToast.reset();
            tap(form, R.id.tv_confirm);
            // The form's loading dialog, read reflectively, must close after the failed upload.
            Dialog loading = ReflectionHelpers.getField(form, "loading");
            waitUntil(() -> !loading.isShowing());
            // Each failure shows exactly one toast and no success panel.
            assertEquals(1, ShadowToast.shownToastCount());
            assertFalse(form.findViewById(R.id.ll_success).isShown());
        }
        ShadowToast.reset();
        tap(jdEdit, R.id.img_add_cover);
        choose(jdEdit, 1, photo("bamboo2"));
        // The cover upload also fails, and says so with one toast.
        waitUntil(() -> ShadowToast.shownToastCount() == 1); // the new cover is not kept: said
    }

    @Test
    public void basePickerPagesItsSearchAndPickersLeftWithoutAChoiceKeepTheForm() throws Exception {
        MainActivity main = coldStart("13600000010");
        await(ApiService.getInstance().createJiDi("松涛书院", "书院", URL, list(URL), null, null, null, null, 0, 0));
        // Eleven bases share the keyword, more than the first page of the picker.
        for (int i = 1; i <= 11; i++) await(ApiService.getInstance().createJiDi("松涛营地" + i, "营地", URL, list(URL), null, null, null, null, 0, 0));
        NewHuoDongActivity hd = post(main, R.id.img_post_huodong, NewHuoDongActivity.class);
        type(hd, R.id.edit_name, "松间读书");
        tap(hd, R.id.edit_hd_type);
        tap(dialog().getWindow().getDecorView(), "读书");
        pickPhotos(hd, hd.findViewById(R.id.snpl_add_photos), photo("pine"));
        type(hd, R.id.et_issue, "带一本书");
        tap(hd, R.id.edit_jidi);
        SelectJiDiActivity jidi = open(hd, SelectJiDiActivity.class);
        ((androidx.appcompat.widget.SearchView) jidi.findViewById(R.id.searchView)).setQuery("松涛营地", true);
        // Gives the search 300 ms to settle before scrolling.
        pause(300);
        // Scrolling to the end loads the second page with the same keyword and ends at eleven
        // rows.
        assertEquals(11, BrowseJobsTest.scrollToEnd(jidi)); // page two keeps the keyword
        tap(jidi, "松涛营地1");
        tap(jidi, R.id.btn_comfirm);
        back(hd, jidi);
        tap(hd, R.id.edit_jidi);
        jidi = open(hd, SelectJiDiActivity.class);
        // Confirming without a choice returns an answer with no base, and the form keeps 松涛营地1.
        tap(jidi, R.id.btn_comfirm); // nothing tapped: an answer with no base
        back(hd, jidi);
        assertEquals("松涛营地1", text(hd, R.id.edit_jidi));

        TimePickerActivity time = openTime(hd);
        tapDay(time, 4); // a start day only
        // Leaving the time picker with only a start day does not change the form, and it still
        // submits.
        time.onBackPressed();
        back(hd, time);
        tap(hd, R.id.tv_confirm);
        waitUntil(() -> hd.findViewById(R.id.ll_success).isShown());
        // The newest activity in my list carries the chosen base.
        assertEquals("松涛营地1", await(ApiService.getInstance().myHuoDongList(0, "")).data.get(0).activityBase);
    }

    @Test
    public void leavingAfterRefusingLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = coldStart("13600000009");
        // Leaving by the system back key and by the screen's own back button are both tried.
        for (boolean systemBack : new boolean[]{true, false}) {
            NewHuoDongActivity hd = post(main, R.id.img_post_huodong, NewHuoDongActivity.class);
            // Entering the form asks for location, and the test refuses both permissions.
            ShadowActivity.PermissionsRequest asked = shadowOf(hd).getLastRequestedPermission();
            hd.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            if (systemBack) hd.onBackPressed();
            else hd.findViewById(R.id.back).performClick();
            // After the refusal, either way of leaving finishes the form.
            assertTrue(hd.isFinishing());
        }
    }
}
