/*
 * End-to-end Robolectric tests that drive the app's screens against the test server. Static
 * helpers first create data through ApiService as other users, then find and tap views by their
 * visible text, wait for text to appear or vanish, and run the screens that a tap started. Logging
 * in as another user overwrites the token, user and sign in AccountManager, so every test makes
 * its data first and logs in the viewing user last, before the cold start. The located city is a
 * singleton shared across tests, and an @After method clears it.
 */
package com.valleto.qingchao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kongzue.baseframework.util.JumpParameter;
import com.liys.dialoglib.LDialog;
import com.valleto.qingchao.activity.home.SearchActivity;
import com.valleto.qingchao.activity.huodong.GroupMemberActivity;
import com.valleto.qingchao.activity.huodong.HdDetailActivity;
import com.valleto.qingchao.activity.huodong.HotHuoDongActivity;
import com.valleto.qingchao.activity.huodong.HuoDongBdActivity;
import com.valleto.qingchao.activity.huodong.MyHuoDongActivity;
import com.valleto.qingchao.activity.jidi.JiDiActivity;
import com.valleto.qingchao.activity.jidi.JiDiDetailActivity;
import com.valleto.qingchao.activity.message.chat.ChatActivity;
import com.valleto.qingchao.activity.mine.FansActivity;
import com.valleto.qingchao.activity.mine.MyCollectionActivity;
import com.valleto.qingchao.activity.mine.ReportActivity;
import com.valleto.qingchao.activity.publish.NewHuoDongActivity;
import com.valleto.qingchao.activity.publish.NewJidiActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.LoginResult;
import com.valleto.qingchao.manager.MyLocationManager;
import com.valleto.qingchao.server.QcServer;
import com.zentelio.http.utils.rsa.RSACoderUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browse, search and join activities and bases (jobs J8–J14, J18, J22), from a logged-in cold start. */
public class BrowseJobsTest extends QcTestBase {
    /**
     * Image URL used wherever the API needs a picture; publish and newBase fall back to it when no
     * photos are given.
     */
    private static final String PIC = "http://127.0.0.1:8088/files/none.png";

    // ---- test data, made through the app's ApiService as other users

    /** Logs {@code phone} in (signing it up the first time) and stores the login as LoginActivity does. */
    static LoginResult as(String phone) throws Exception {
        // A phone with no SMS recorded by the server is treated as new and goes through sign-up,
        // which also logs in; every test user has the same password.
        if (QcServer.lastSms(phone) == null) return signUpAndLogIn(phone, "secret1");
        // The password goes to the login call RSA-encrypted, as the sign-in path sends it.
        LoginResult login = await(ApiService.getInstance().login(phone, RSACoderUtil.encryptByPublicKey("secret1"), "test", "test"));
        // After these three stores, later ApiService calls and newly built screens act as this
        // user.
        AccountManager.getInstance().setToken(login.apptoken);
        AccountManager.getInstance().setUserInfo(login.user);
        AccountManager.getInstance().setUserSign(login.userSign);
        return login;
    }

    /** Publishes an activity (10 places, with {@code photos} or one) as the logged-in user; returns its code. */
    static String publish(String subject, String cat, String city, String base, String... photos) {
        // An empty photos array falls back to the single PIC photo. base may be null, as most
        // callers pass it.
        await(ApiService.getInstance().createHuoDong(subject, cat, subject + "介绍", new ArrayList<>(photos.length == 0 ? List.of(PIC) : List.of(photos)),
                "", city, "", "", "", "", base, 0, 0, null, null, 0, 10, 0, 0));
        // The new code is read back as the first entry of the user's own list, so this relies on
        // the server listing the newest activity first.
        return await(ApiService.getInstance().myHuoDongList(0, "")).data.get(0).code;
    }

    static String newBase(String name, String city) {
        // The same pattern as publish: create the base, then take the first entry of the user's
        // own base list as its code.
        await(ApiService.getInstance().createJiDi(name, name + "介绍", PIC, new ArrayList<>(List.of(PIC)), "", city, "", "", 0, 0));
        return await(ApiService.getInstance().myJidiList("")).data.get(0).code;
    }

    /** Picks the user's channels, as ChanelSelectActivity does, and refreshes the stored user. */
    static void hobbies(String... codes) {
        // The stored token is passed explicitly because updateUser and getUserInfo take it as an
        // argument.
        String token = AccountManager.getInstance().getToken();
        await(ApiService.getInstance().updateUser(token, null, 0, new ArrayList<>(List.of(codes))));
        // The user is reloaded so the hobby list that screens read from AccountManager matches
        // what was saved.
        AccountManager.getInstance().setUserInfo(await(ApiService.getInstance().getUserInfo(token)));
    }

    // ---- driving the screens

    static View find(View v, String text) {
        // Depth-first search for a shown TextView whose text equals the given text exactly,
        // returning the first match in child order or null. A hidden view cuts off its whole
        // subtree, and EditText is skipped so typed query text never counts as a label.
        if (!v.isShown()) return null;
        if (v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static View root(Object screen) {
        // Lets every helper take either an Activity, which uses its window's decor view, or any
        // View, such as a dialog decor or a fragment's view.
        return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
    }

    /** Taps what shows {@code text}: the nearest clickable view around it, or under it in a frame. */
    static void tap(Object screen, String text) {
        // The settle pause runs before every tap, even when the label is already there.
        pause(150); // a user taps once the screen has settled: replies still on the way land first
        // A one-slot array lets the lambda hand back the view it found, because a lambda cannot
        // assign a local variable.
        View[] f = new View[1];
        try {
            waitUntil(() -> (f[0] = find(root(screen), text)) != null);
        } catch (AssertionError e) {
            // The timeout is reported with the whole screen text, so the failure shows what was
            // there instead.
            throw new AssertionError("no " + text + " in\n" + screenText(root(screen)));
        }
        View v = f[0];
        // The climb from the label stops at the first clickable view. A TabLayout.TabView also
        // stops it, whatever its clickable flag is.
        while (!v.isClickable() && !(v instanceof TabLayout.TabView)) {
            ViewGroup p = (ViewGroup) v.getParent();
            v = p;
            // Inside a FrameLayout the last clickable child in child order replaces the parent.
            // That child is clickable, so the loop ends on it; for example, an overlay layered
            // over the label gets the click.
            if (p instanceof FrameLayout) for (int i = 0; i < p.getChildCount(); i++) if (p.getChildAt(i).isClickable()) v = p.getChildAt(i);
        }
        v.performClick();
    }

    /** The nearest view around {@code anchor} that also shows {@code text} (its row, its board). */
    static View around(Object screen, String anchor, String text) {
        // The climb goes up from the anchor's label until the ancestor's subtree also shows the
        // text, which gives the smallest container holding both, such as a list row and its
        // button. Unlike tap, this does not wait for the anchor to appear.
        View v = find(root(screen), anchor);
        while (find(v, text) == null) v = (View) v.getParent();
        return v;
    }

    static void see(Object screen, String... texts) {
        try {
            // This passes only when all the texts are substrings of the screen text at the same
            // moment.
            waitUntil(() -> Arrays.stream(texts).allMatch(screenText(root(screen))::contains));
        } catch (AssertionError e) {
            throw new AssertionError("want " + Arrays.toString(texts) + " in\n" + screenText(root(screen)));
        }
    }

    static void gone(Object screen, String text) {
        // This also passes at once if the text never showed, so it means something only once the
        // text was seen or surely loaded.
        waitUntil(() -> !screenText(root(screen)).contains(text));
    }

    static void toast(String text) {
        // Only the newest toast is compared, and by exact text, so an older toast with the same
        // text still counts while it stays newest. Some tests call ShadowToast.reset first for
        // that reason.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog on top, once it shows. */
    static View dialog() {
        // Waiting for an LDialog that is showing keeps a loading dialog or an already closed one
        // from being taken.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The screen {@code cls} that {@code from} started, not run; other intents are passed over. */
    static Intent started(Activity from, Class<?> cls) {
        Intent i;
        // Started intents are taken off the shadow's queue one by one, and the ones for other
        // screens are dropped. A later call can therefore no longer see what this one passed over.
        while ((i = shadowOf(from).getNextStartedActivity()) != null)
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        throw new AssertionError(from.getClass().getSimpleName() + " started no " + cls.getSimpleName());
    }

    /** Whether a chat was started (from the application context, as the rows do). */
    static boolean chatOpened() {
        Intent i;
        // The application's queue is read because user rows start the chat from the application
        // context. Intents that are not for the chat are consumed on the way.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ChatActivity.class.getName())) return true;
        return false;
    }

    static JumpParameter param(Intent i) {
        // Jump parameters travel as one string extra under this key, and JumpParameter.received
        // parses them back.
        return JumpParameter.received(i.getStringExtra("kongzue.baseframework.parameter"));
    }

    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // The screen is built from the very intent that was started, so it gets the same extras
        // the app sent.
        return Robolectric.buildActivity(cls, started(from, cls)).setup();
    }

    static MainActivity coldStart() {
        // Each call makes a fresh MainActivity, and earlier ones are not destroyed. The login in
        // AccountManager decides whether it shows home or hands over to login.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Home → search, on tab {@code tab}, for {@code query}: the search screen. */
    static SearchActivity search(MainActivity main, String tab, String query) {
        // The search entry is the home bar's hint label, found by text like every other tap
        // target.
        tap(main, "搜索活动、基地、团友");
        SearchActivity s = follow(main, SearchActivity.class);
        // 活动 is the default tab, so only the other tabs are tapped.
        if (!tab.equals("活动")) tap(s, tab);
        waitUntil(() -> rows(s) > 0); // the unfiltered list first
        ((androidx.appcompat.widget.SearchView) s.findViewById(R.id.searchView)).setQuery(query, true);
        return s;
    }

    /** Home → search → the row showing {@code text}: the screen it opened. */
    static <T extends Activity> ActivityController<T> search(MainActivity main, String tab, String text, Class<T> cls) {
        // The row label must equal the search text exactly, because tap matches whole texts.
        SearchActivity s = search(main, tab, text);
        tap(s, text);
        return open(s, cls);
    }

    static Intent detailIntent(String code) {
        // The intent carries the same jump-parameter extra the app uses, so a detail can be opened
        // without navigating to it.
        return new Intent(RuntimeEnvironment.getApplication(), HdDetailActivity.class)
                .putExtra("kongzue.baseframework.parameter", new JumpParameter().put("HUO_DONG_DETAIL_CODE", code).send());
    }

    /** The activity detail screen, opened straight on {@code code}. */
    static HdDetailActivity detail(String code) {
        // Waiting for 介绍 means the method returns only once the loaded detail shows its intro.
        HdDetailActivity d = Robolectric.buildActivity(HdDetailActivity.class, detailIntent(code)).setup().get();
        see(d, "介绍");
        return d;
    }

    static int rows(Object screen) {
        // This counts the adapter's data items rather than the visible rows, so items loaded but
        // scrolled away still count. The screen must hold an EasyRecyclerView with the id
        // recyclerView.
        return ((RecyclerArrayAdapter<?>) ((EasyRecyclerView) root(screen).findViewById(R.id.recyclerView)).getRecyclerView().getAdapter()).getAllData().size();
    }

    /** Whether a progress spinner shows in {@code v}. */
    static boolean spinning(View v) {
        // Only a ProgressBar that is shown counts, so a hidden spinner left in the layout does
        // not.
        if (v instanceof ProgressBar) return v.isShown();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (spinning(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /** Scrolls the list to its end a few times, as a user reading on does; returns the row count. */
    static int scrollToEnd(Object screen) {
        RecyclerView rv = ((EasyRecyclerView) root(screen).findViewById(R.id.recyclerView)).getRecyclerView();
        // Four rounds of jumping to the last item, each followed by 400 ms for a load-more answer,
        // allow up to four further pages; for example, 21 items in pages of 10 need the first page
        // plus two loads.
        for (int i = 0; i < 4; i++) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            pause(400);
        }
        return rows(screen);
    }

    /** The user's pull on the list (Robolectric runs no drag animation to its end); its spinner. */
    static SwipeRefreshLayout pull(Object screen) {
        // The SwipeRefreshLayout is read as the EasyRecyclerView's first child.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((EasyRecyclerView) root(screen).findViewById(R.id.recyclerView)).getChildAt(0);
        // The spinner is set by hand first, so a test can check that the screen clears it after
        // the refresh answers or fails.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        return swipe;
    }

    @After
    public void leaveTheCity() {
        // The city singleton outlives the test, so it is emptied for the next one.
        MyLocationManager.getInstance().setCity("");
    }

    // ---- the jobs

    @Test
    public void homeFeedShowsBoardsAndBasesAndOpensEachEntry() throws Exception {
        // 0101 makes the data, and 0102 logs in last and is the viewer at cold start.
        as("13700000101");
        String hd = publish("桌游之夜", "cat10", "深圳", null);
        String jd = newBase("桌游会所", "深圳");
        newBase("湖边茶社", "杭州");
        as("13700000102");
        // With the located city set to 深圳, the 同城 tab must keep 桌游会所 and drop the 杭州 base.
        MyLocationManager.getInstance().setCity("深圳");
        MainActivity main = coldStart();
        // 0/10 reads as none joined out of the 10 places publish asks for.
        see(main, "桌游榜", "团友们都感兴趣的桌游组团排行榜", "桌游之夜", "0/10", "桌游会所", "湖边茶社");
        main.findViewById(R.id.tv_tab_same_city).performClick();
        gone(main, "湖边茶社");
        see(main, "桌游会所");
        main.findViewById(R.id.tv_tab_all).performClick();
        see(main, "湖边茶社", "桌游会所");
        // The first page view is dug out of the banner's nested children; clicking it toasts the
        // ad's link.
        ViewGroup banner = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.banner_layout)).getChildAt(0)).getChildAt(0);
        banner.getChildAt(0).performClick();
        toast("http://127.0.0.1:8088/ad.html");
        Object[][] entries = {{"搜索活动、基地、团友", SearchActivity.class}, {"热门活动", HotHuoDongActivity.class},
                {"热门基地", JiDiActivity.class}, {"全部基地", JiDiActivity.class}, {"我的活动", MyHuoDongActivity.class}, {"全部活动", HuoDongBdActivity.class}};
        // Each entry label must start its screen; started consumes intents, so the intents of
        // earlier entries are out of the way.
        for (Object[] e : entries) {
            tap(main, (String) e[0]);
            started(main, (Class<?>) e[1]);
        }
        tap(main, "附近团友");
        assertEquals("JUMP_FROM_HOME", param(started(main, FansActivity.class)).getString("from_activity"));

        // around narrows the tap to the 桌游榜 board, so that board's own 查看全部 is hit and not another
        // board's.
        tap(around(main, "桌游榜", "查看全部"), "查看全部");
        HuoDongBdActivity ranking = open(main, HuoDongBdActivity.class).get();
        see(ranking, "活动榜单", "桌游之夜");
        // The ranking opens on the board's own category, shown as the selected tab.
        assertTrue(find(ranking.getWindow().getDecorView(), "桌游").isSelected());
        tap(ranking, "桌游之夜");
        // The ranking row is not followed; the check is only that it sends the activity's code.
        assertEquals(hd, param(started(ranking, HdDetailActivity.class)).getString("HUO_DONG_DETAIL_CODE"));

        tap(main, "桌游之夜");
        see(open(main, HdDetailActivity.class).get(), "桌游之夜介绍", "立刻报名");
        tap(main, "桌游会所");
        see(open(main, JiDiDetailActivity.class).get(), "基地ID：" + jd);

        as("13700000101");
        // A new base in 深圳 should appear only after a refresh, with the 同城 filter chosen before it
        // kept.
        newBase("棋牌会所", "深圳");
        as("13700000102");
        main.findViewById(R.id.tv_tab_same_city).performClick();
        gone(main, "湖边茶社");
        // The user's pull on the home screen (Robolectric runs no drag animation to its end).
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(main.findViewById(R.id.refreshLayout), "mListener")).onRefresh();
        // One second of main-looper time lets the refresh's posted work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        see(main, "棋牌会所");
        // A short pause lets any late answer land before checking that the other city's base is
        // still filtered out.
        pause(300);
        assertFalse("同城 stays selected", screenText(main).contains("湖边茶社"));
    }

    @Test
    public void activitiesTabListsTheUsersCategoriesAllOrSameCity() throws Exception {
        as("13700000201");
        publish("古镇徒步", "cat7", "青潮市", null);
        publish("海滩清洁", "cat8", "别城", null);
        publish("湖边清洁", "cat8", "青潮市", null);
        as("13700000202");
        // The viewer's chosen categories become the 活动 tab's category tabs, here 旅行 and 公益.
        hobbies("cat7", "cat8");
        MyLocationManager.getInstance().setCity("青潮市"); // the device's fix
        MainActivity main = coldStart();
        tap(main, "活动");
        see(main, "旅行", "公益", "古镇徒步");
        tap(main, "公益");
        see(main, "海滩清洁", "湖边清洁");
        // Within 公益, 同城 drops the activity in 别城 and keeps the one in 青潮市.
        tap(main, "同城");
        gone(main, "海滩清洁");
        see(main, "湖边清洁");
        tap(main, "湖边清洁");
        see(open(main, HdDetailActivity.class).get(), "湖边清洁介绍");
    }

    @Test
    public void categoryDialogEditAndSaveRebuildsTheTabsAndTheStoredUser() throws Exception {
        as("13700000301");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        tap(main, "活动");
        // 分类 opens an LDialog with the default categories; 编辑 switches it to picking from all of
        // them.
        tap(main, "分类");
        View d = dialog();
        see(d, "默认分类", "编辑");
        tap(d, "编辑");
        see(d, "全部分类", "保存", "旅行", "公益");
        tap(d, "旅行");
        tap(d, "公益");
        tap(d, "保存");
        toast("保存成功");
        see(main, "旅行", "公益");
        // After a pause and resume the stored user must hold both picks, with 公益 second as cat8.
        c.pause().resume();
        waitUntil(() -> AccountManager.getInstance().getUserInfo().hobby.size() == 2);
        assertEquals("cat8", AccountManager.getInstance().getUserInfo().hobby.get(1).code);

        tap(main, "分类");
        // In the dialog's plain mode a category tap selects its tab, and 公益 is the second tab, at
        // index 1.
        tap(dialog(), "公益");
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        networkDown(); // a save that fails says so and keeps the dialog editing
        tap(main, "分类");
        tap(dialog(), "编辑");
        tap(dialog(), "保存");
        toast("服务器异常或网络错误");
        tap(dialog(), "户外"); // past the two tabs
        // After the failed save the dialog is still in edit mode.
        see(dialog(), "全部分类", "保存");
    }

    @Test
    public void hotActivitiesByHotSameCityFollowedAndAll() throws Exception {
        LoginResult org = as("13700000401");
        publish("城市骑行", "cat2", "青潮市", null);
        as("13700000403");
        publish("郊外骑行", "cat2", "别城", null);
        as("13700000402");
        // The viewer follows only 0401, so 关注 lists 城市骑行 and not 郊外骑行 from 0403.
        await(ApiService.getInstance().follow(org.user.code));
        MyLocationManager.getInstance().setCity("青潮市");
        MainActivity main = coldStart();
        tap(main, "热门活动");
        HotHuoDongActivity hot = follow(main, HotHuoDongActivity.class);
        tap(hot, "关注");
        see(hot, "城市骑行");
        gone(hot, "郊外骑行");
        tap(hot, "全部");
        see(hot, "郊外骑行", "城市骑行");
        tap(hot, "同城");
        gone(hot, "郊外骑行");
        see(hot, "城市骑行");
        View row = find(root(hot), "城市骑行");
        while (row.getId() != R.id.rl_container_view) row = (View) row.getParent();
        // The row's left padding must be half the item layout's own; for example, 20 in the layout
        // must read 10 on the row, however often it is bound.
        int layoutPadding = LayoutInflater.from(hot).inflate(R.layout.item_huodong_layout, null).getPaddingLeft();
        assertEquals("the same side margins on every bind", layoutPadding / 2, row.getPaddingLeft());
        tap(hot, "城市骑行");
        see(open(hot, HdDetailActivity.class).get(), "城市骑行介绍");
    }

    @Test
    public void searchFindsActivitiesBasesAndUsersAndOpensEachRow() throws Exception {
        LoginResult org = as("13700000501");
        publish("星空露营夜", "cat1", "深圳", null);
        newBase("星空营地", "深圳");
        as("13700000502");
        MainActivity main = coldStart();
        see(search(main, "活动", "星空露营夜", HdDetailActivity.class).get(), "星空露营夜介绍");
        see(search(main, "基地", "星空营地", JiDiDetailActivity.class).get(), "星空营地介绍");
        // On the 团友 tab the query is the organiser's user code, and the row shows the nickname;
        // 0501 takes letters, so the tap opens a chat.
        tap(search(main, "团友", org.user.code), "团友0501");
        assertTrue(chatOpened());
        networkDown(); // a search that fails says so and stops its spinner
        // The reset means only a toast from the failed load counts.
        ShadowToast.reset();
        tap(main, "搜索活动、基地、团友");
        SearchActivity s = follow(main, SearchActivity.class);
        // Opening search starts its unfiltered load, which now fails, so it must toast and leave
        // no spinner shown.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(spinning(root(s)));
    }

    @Test
    public void signUpWaitForReviewCollectSeeTheOrganiserReportAndQuit() throws Exception {
        LoginResult org = as("13700000601");
        String code = publish("读书分享会", "cat3", "深圳", null);
        LoginResult me = as("13700000602");
        // Without visible() the detail is only created and resumed, so the taps below land before
        // the detail arrives and must not crash.
        ActivityController<HdDetailActivity> early = Robolectric.buildActivity(HdDetailActivity.class, detailIntent(code)).create().start().resume();
        for (int id : new int[]{R.id.tv_focus, R.id.img_head, R.id.img_imgs, R.id.img_like, R.id.rl_jidi})
            early.get().findViewById(id).performClick(); // taps before the detail arrives do nothing
        // visible() attaches the window, and only then does the loaded screen count as shown for
        // see.
        see(early.visible().get(), "读书分享会介绍", "关注");
        MainActivity main = coldStart();
        HdDetailActivity d = search(main, "活动", "读书分享会", HdDetailActivity.class).get();
        // The sign-up waits for review: the button reads 报名审核中 and is disabled.
        tap(d, "立刻报名");
        toast("已报名，等待审核");
        see(d, "报名审核中");
        assertFalse(d.findViewById(R.id.btn_comfirm).isEnabled());

        tap(d, "收藏");
        toast("收藏成功");
        // A second tap on 收藏 undoes the collect.
        tap(d, "收藏");
        toast("取消收藏");

        // The organiser's card is an LDialog; following from it must update the detail's own
        // follow label.
        d.findViewById(R.id.img_head).performClick();
        see(dialog(), "团友0601", "ID:" + org.user.userId);
        tap(dialog(), "关注");
        see(d, "已关注");

        tap(d, "举报");
        assertEquals(code, param(started(d, ReportActivity.class)).getString("JUMP_FROM_REPORT_HUODONG"));

        as("13700000601");
        // Status 1 approves the sign-up; the search is repeated so that a fresh detail shows the
        // new status.
        await(ApiService.getInstance().updateMembersStatus(1, code, me.user.code));
        as("13700000602");
        d = search(main, "活动", "读书分享会", HdDetailActivity.class).get();
        see(d, "退出活动");
        tap(d, "退出活动");
        see(dialog(), "您确定要退出活动吗？");
        // Confirming the quit toasts and finishes the detail.
        tap(dialog(), "确定");
        toast("退出成功");
        assertTrue(d.isFinishing());
    }

    @Test
    public void creatorReviewsSignUpsAndTheCountsChange() throws Exception {
        LoginResult org = as("13700000701");
        String code = publish("摄影外拍", "cat5", "深圳", null);
        // 0702 signs up last, so the loop leaves 0702 logged in for the next two calls.
        for (String p : new String[]{"13700000703", "13700000702"}) {
            as(p);
            await(ApiService.getInstance().takePartActivity(code));
        }
        // 0702 turns off private letters, so from now on only mutual follows can write.
        await(ApiService.getInstance().updateUserPrivateLetter(AccountManager.getInstance().getToken(), false));
        await(ApiService.getInstance().follow(org.user.code)); // 0702 takes letters only from mutual follows
        as("13700000701");
        MainActivity main = coldStart();
        ActivityController<HdDetailActivity> dc = search(main, "活动", "摄影外拍", HdDetailActivity.class);
        HdDetailActivity d = dc.get();
        see(d, "编辑活动", "取消活动", "待审核：");
        // Two sign-ups are waiting, so the pending count reads 2.
        assertEquals("2", ((TextView) d.findViewById(R.id.tv_shenhe)).getText().toString());
        tap(d, "待审核：");
        GroupMemberActivity review = follow(d, GroupMemberActivity.class);
        see(review, "团友0702", "团友0703");
        // around picks 0702's own row, so its 通过 is tapped and not 0703's.
        tap(around(review, "团友0702", "通过"), "通过");
        gone(review, "团友0702");
        // Only 0703's row is left, so the single 拒绝 on screen is that one's.
        tap(review, "拒绝");
        gone(review, "团友0703");
        tap(review, "已报名");
        see(review, "团友0702");

        // After a resume the detail reloads: one joined and none pending.
        dc.pause().resume();
        waitUntil(() -> ((TextView) d.findViewById(R.id.tv_join)).getText().toString().equals("1"));
        assertEquals("0", ((TextView) d.findViewById(R.id.tv_shenhe)).getText().toString());
        tap(d, "已报名：");
        GroupMemberActivity members = follow(d, GroupMemberActivity.class);
        see(members, "团友0702");
        assertFalse(screenText(members).contains("团友0703"));
        tap(members, "团友0702");
        // The organiser does not follow 0702 back yet, so the chat is refused with this toast.
        toast("对方暂不接受未关注人的信息");
        View row = around(members, "团友0702", "关注");
        row.findViewById(R.id.img_head).performClick();
        tap(dialog(), "关注"); // follows back from the card: the row's item is mutual now
        // The row's own label turns mutual without the list reloading.
        see(row, "相互关注");
        tap(members, "团友0702");
        assertTrue(chatOpened());
    }

    @Test
    public void creatorEditsAndCancelsTheActivityAndTheTabReloads() throws Exception {
        as("13700000801");
        String code = publish("周末插花", "cat9", "深圳", null, PIC, PIC);
        // Choosing cat9 makes its tab show the activity on the 活动 tab.
        hobbies("cat9");
        MainActivity main = coldStart();
        tap(main, "活动");
        tap(main, "周末插花");
        ActivityController<HdDetailActivity> dc = open(main, HdDetailActivity.class);
        HdDetailActivity d = dc.get();
        see(d, "编辑活动");
        tap(d, "编辑活动");
        // The edit screen is not run; only the code handed to it is checked.
        assertEquals(code, param(started(d, NewHuoDongActivity.class)).getString("HUO_DONG_EDIT"));
        // Another activity is published meanwhile, so the home tab has something new to show once
        // the detail returns.
        publish("周末花艺", "cat9", "深圳", null);
        dc.pause().resume(); // back from the edit screen: the detail loads again
        pause(500);
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.ll__hd_detail)).getChildCount()); // the second photo, once
        d.onBackPressed(); // answers after finish(): Android hands the caller no result of its own
        // Robolectric hands over no result by itself, so the canceled result is delivered by hand;
        // the home tab must then reload and show 周末花艺.
        shadowOf(main).receiveResult(d.getIntent(), Activity.RESULT_CANCELED, null);
        see(main, "周末花艺");

        tap(main, "周末插花");
        d = open(main, HdDetailActivity.class).get();
        tap(d, "取消活动");
        // Cancelling warns about credit points, and once it is confirmed the detail finishes and
        // the result makes home drop the activity.
        see(dialog(), "取消组团活动可能会扣除信誉分");
        tap(dialog(), "确定");
        toast("取消活动成功");
        assertTrue(d.isFinishing());
        shadowOf(main).receiveResult(d.getIntent(), Activity.RESULT_CANCELED, null);
        gone(main, "周末插花");
    }

    @Test
    public void basesByTabAndBaseDetailCollectFansAndActivities() throws Exception {
        as("13700000901");
        String jd = newBase("湖畔营地", "青潮市");
        String gone = newBase("湖心小岛", "青潮市");
        publish("湖畔烧烤", "cat6", "青潮市", jd);
        as("13700000902");
        MyLocationManager.getInstance().setCity("青潮市");
        MainActivity main = coldStart();
        tap(main, "热门基地");
        JiDiActivity bases = follow(main, JiDiActivity.class);
        tap(bases, "同城");
        see(bases, "湖畔营地");
        // 0902 follows nobody, so 关注 shows no bases.
        tap(bases, "关注");
        gone(bases, "湖畔营地");
        tap(bases, "全部");
        see(bases, "湖畔营地", "湖心小岛");
        as("13700000901");
        await(ApiService.getInstance().deleteActivityBase(gone)); // while the list still shows it
        as("13700000902");
        tap(bases, "湖心小岛");
        JiDiDetailActivity lost = open(bases, JiDiDetailActivity.class).get();
        // Opening the deleted base toasts 基地不存在 and leaves the detail with nothing loaded.
        toast("基地不存在");
        tap(lost, "活动"); // with no base loaded, the tab and the header's buttons do not crash
        for (int id : new int[]{R.id.img_copy, R.id.img_imgs, R.id.img_like}) lost.findViewById(id).performClick();
        tap(bases, "湖畔营地");
        JiDiDetailActivity d = open(bases, JiDiDetailActivity.class).get();
        see(d, "湖畔营地介绍", "基地ID：" + jd, "基地已成功通过审核！");
        // 0902 is not the creator, so the edit control is absent.
        assertFalse(screenText(d).contains("编辑基地"));
        tap(d, "收藏");
        toast("收藏成功");
        // The collect raises the interested count to 1, and that label opens the fans list.
        see(d, "1个团友感兴趣");
        tap(d, "1个团友感兴趣");
        FansActivity fans = follow(d, FansActivity.class);
        see(fans, "团友0902");
        tap(d, "活动");
        see(d, "湖畔烧烤");
        tap(d, "湖畔烧烤");
        see(open(d, HdDetailActivity.class).get(), "湖畔烧烤介绍");
    }

    @Test
    public void creatorEditsAndDeletesTheBase() throws Exception {
        as("13700001001");
        String jd = newBase("山顶营地", "深圳");
        MainActivity main = coldStart();
        JiDiDetailActivity d = search(main, "基地", "山顶营地", JiDiDetailActivity.class).get();
        // Only the creator sees edit and delete.
        see(d, "编辑基地", "删除基地");
        tap(d, "编辑基地");
        assertEquals(jd, param(started(d, NewJidiActivity.class)).getString("JIDI_EDIT"));
        tap(d, "删除基地");
        see(dialog(), "您确认要删除该基地吗?");
        tap(dialog(), "确定");
        toast("删除基地成功");
        assertTrue(d.isFinishing());
    }

    @Test
    public void myActivitiesPublishedAndJoined() throws Exception {
        as("13700001101");
        String other = publish("别人的茶会", "cat4", "深圳", null);
        as("13700001102");
        publish("我的茶会", "cat4", "深圳", null);
        // 1102 signs up to 1101's activity, so its detail later shows the pending review.
        await(ApiService.getInstance().takePartActivity(other));
        MainActivity main = coldStart();
        tap(main, "我的活动");
        MyHuoDongActivity my = follow(main, MyHuoDongActivity.class);
        see(my, "我的茶会");
        gone(my, "别人的茶会");
        // 我参加的 lists joined activities and not the user's own.
        tap(my, "我参加的");
        see(my, "别人的茶会");
        gone(my, "我的茶会");
        tap(my, "别人的茶会");
        see(open(my, HdDetailActivity.class).get(), "报名审核中");
    }

    @Test
    public void myCollectionsOfActivitiesAndBases() throws Exception {
        as("13700001201");
        String hd = publish("收藏的活动", "cat4", "深圳", null);
        String jd = newBase("收藏的基地", "深圳");
        as("13700001202");
        await(ApiService.getInstance().huoDongCollect(hd));
        await(ApiService.getInstance().jiDiCollect(jd));
        MainActivity main = coldStart();
        // 我的收藏 sits on the 我的 tab.
        tap(main, "我的");
        tap(main, "我的收藏");
        MyCollectionActivity c = follow(main, MyCollectionActivity.class);
        see(c, "收藏的活动");
        tap(c, "收藏基地");
        see(c, "收藏的基地");
        tap(c, "收藏的基地");
        see(open(c, JiDiDetailActivity.class).get(), "收藏的基地介绍");
    }

    @Test
    public void myCollectionsPageOnAfterATabSwitchAndStopLoadingWhenTheNetworkDrops() throws Exception {
        as("13700001211");
        List<String> codes = new ArrayList<>();
        // 21 activities make three pages of 10, and 11 bases make two; codes holds the activities
        // at indexes 0 to 20 and the bases after them.
        for (int i = 1; i <= 21; i++) codes.add(publish("收藏活动" + i, "cat4", "深圳", null));
        for (int i = 1; i <= 11; i++) codes.add(newBase("收藏基地" + i, "深圳"));
        as("13700001212");
        // An index below 21 takes the activity collect call; index 21 is the first base.
        for (int i = 0; i < codes.size(); i++)
            await(i < 21 ? ApiService.getInstance().huoDongCollect(codes.get(i)) : ApiService.getInstance().jiDiCollect(codes.get(i)));
        MainActivity main = coldStart();
        tap(main, "我的");
        tap(main, "我的收藏");
        MyCollectionActivity c = follow(main, MyCollectionActivity.class);
        see(c, "收藏活动21");
        pull(c); // and 收藏基地 is tapped before the pull's answer
        ((TabLayout) c.findViewById(R.id.tab_layout)).getTabAt(1).select();
        see(c, "收藏基地11");
        // Eleven bases means the first page of 10 plus one load-more, even though the tab switched
        // while the pull's answer was still pending.
        assertEquals(11, scrollToEnd(c));

        tap(c, "收藏活动");
        see(c, "收藏活动21");
        networkDown();
        ShadowToast.reset();
        // A load-more that fails must toast and clear the footer's 加载中… text.
        scrollToEnd(c);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse("the failed load-more stops loading", screenText(c).contains("加载中…"));
        ShadowToast.reset();
        // The pull's own failure must stop the spinner that pull turned on.
        SwipeRefreshLayout swipe = pull(c);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse("the failed pull stops spinning", swipe.isRefreshing());
    }

    // ---- the rules the jobs rest on

    @Test
    public void detailButtonFollowsSignStatusAndOnlyTheCreatorGetsItsControls() throws Exception {
        LoginResult org = as("13700001301");
        String code = publish("雨中漫步", "cat1", "深圳", null);
        LoginResult ok = as("13700001302");
        await(ApiService.getInstance().takePartActivity(code));
        LoginResult no = as("13700001303");
        await(ApiService.getInstance().takePartActivity(code));
        as("13700001301");
        // As the creator, the detail shows the review count and no sign-up or follow control.
        HdDetailActivity d = detail(code);
        assertEquals("2", ((TextView) d.findViewById(R.id.tv_shenhe)).getText().toString());
        assertFalse(d.findViewById(R.id.ll_to_member).isEnabled()); // nobody approved yet
        assertFalse(d.findViewById(R.id.btn_comfirm).isShown());
        assertFalse(d.findViewById(R.id.tv_focus).isShown());
        // Status 1 approves 1302 and status 2 rejects 1303.
        await(ApiService.getInstance().updateMembersStatus(1, code, ok.user.code));
        await(ApiService.getInstance().updateMembersStatus(2, code, no.user.code));

        as("13700001303");
        d = detail(code);
        // The rejected user sees 报名失败 on a disabled button and none of the creator's controls.
        see(d, "报名失败");
        assertFalse(d.findViewById(R.id.btn_comfirm).isEnabled());
        assertFalse(d.findViewById(R.id.ll_edit_activity).isShown());
        assertFalse(d.findViewById(R.id.ll_to_shenhe).isShown());
        tap(d, "已报名："); // a member sees the approved members only, without the review tabs
        GroupMemberActivity members = follow(d, GroupMemberActivity.class);
        see(members, "团友1302");
        assertFalse(members.findViewById(R.id.tab_layout).isShown());
        assertFalse(screenText(members).contains("团友1303"));

        as("13700001302");
        // The approved member gets 退出活动, and a new user, 1304, gets 立刻报名.
        see(detail(code), "退出活动");
        as("13700001304");
        see(detail(code), "立刻报名");

        as("13700001301");
        // Once the creator deletes it, the creator sees 已取消 and the member sees 已结束 on a disabled
        // button.
        await(ApiService.getInstance().deleteActivity(code));
        d = detail(code);
        see(d, "已取消");
        assertFalse(d.findViewById(R.id.ll_edit_activity).isShown());
        as("13700001302");
        d = detail(code);
        see(d, "已结束");
        assertFalse(d.findViewById(R.id.btn_comfirm).isEnabled());
    }

    @Test
    public void listsPageOnToTheLastPage() throws Exception {
        as("13700001401");
        String jd = newBase("翻页营地", "深圳");
        // Eleven cat4 activities tied to the base are one more than a page of 10.
        for (int i = 1; i <= 11; i++) publish("翻页活动" + i, "cat4", "深圳", jd);
        as("13700001402");
        hobbies("cat4");
        // The server's page-1 totals are read instead of fixed, because activities other than
        // these may exist: all of them, and the cat4 ones in the located city.
        int all = await(ApiService.getInstance().huoDongList("", "", "", 0, 1, 10)).totalSize;
        int cat4 = await(ApiService.getInstance().huoDongList(MyLocationManager.getInstance().city, "", "cat4", 0, 1, 10)).totalSize;
        MainActivity main = coldStart();
        tap(main, "热门活动");
        HotHuoDongActivity hot = follow(main, HotHuoDongActivity.class);
        tap(hot, "全部");
        see(hot, "翻页活动11");
        // Scrolling must page on until the row count equals the server's total.
        assertEquals(all, scrollToEnd(hot));

        JiDiDetailActivity base = search(main, "基地", "翻页营地", JiDiDetailActivity.class).get();
        tap(base, "活动");
        see(base, "翻页活动11");
        // The base's 活动 tab holds exactly the eleven tied to it: a page of 10 plus one.
        assertEquals(11, scrollToEnd(base));
        tap(main, "活动"); // its tabs load twice on this cold start
        // The fragment is read from MainActivity's private mHdFragment, so this tab's own list is
        // counted.
        View tab = ((Fragment) ReflectionHelpers.getField(main, "mHdFragment")).getView();
        see(tab, "翻页活动11");
        assertEquals(cat4, scrollToEnd(tab));

        as("13700001401");
        // Ten more make 21, fetched again by switching the base's tabs away and back.
        for (int i = 12; i <= 21; i++) publish("翻页活动" + i, "cat4", "深圳", jd);
        as("13700001402");
        tap(base, "互动墙");
        tap(base, "活动");
        see(base, "翻页活动21");
        assertEquals(21, scrollToEnd(base)); // three pages
    }

    @Test
    public void aUserRowOpensTheChatOnlyIfTheyTakeLettersOrFollowBack() throws Exception {
        LoginResult closed = null, friend = null;
        // The loop leaves closed as 1501 and friend as 1502, both with letters from non-followers
        // turned off.
        for (String p : new String[]{"13700001501", "13700001502"}) {
            closed = friend;
            friend = as(p);
            await(ApiService.getInstance().updateUserPrivateLetter(AccountManager.getInstance().getToken(), false));
        }
        LoginResult me = as("13700001503");
        // 1503 and 1502 follow each other, while 1501 and 1503 do not.
        await(ApiService.getInstance().follow(friend.user.code));
        as("13700001502");
        await(ApiService.getInstance().follow(me.user.code));
        as("13700001503");
        MainActivity main = coldStart();
        // 1501 refuses letters from a non-follower, so the chat must not open.
        tap(search(main, "团友", closed.user.code), "团友1501");
        toast("对方暂不接受未关注人的信息");
        assertFalse(chatOpened());
        // The mutual follow lets the chat with 1502 open.
        tap(search(main, "团友", friend.user.code), "团友1502");
        assertTrue(chatOpened());
    }
}
