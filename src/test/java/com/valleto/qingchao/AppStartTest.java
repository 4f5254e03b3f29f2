/*
 * Robolectric tests of a cold start of MainActivity. With no stored token the activity finishes
 * and hands over to LoginActivity. After a sign-up and login it stays open, fills the home tab and
 * closes its loading dialog on its own.
 */
package com.valleto.qingchao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.valleto.qingchao.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The app's start: a cold start of the launcher with no stored token lands on the login screen. */
public class AppStartTest extends QcTestBase {

    @Test
    public void coldStartShowsLoginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher finishing straight after setup is the sign that it routed away instead of
        // showing home.
        assertTrue(main.isFinishing());
        LoginActivity login = follow(main, LoginActivity.class);
        String screen = screenText(login);
        // Prints the login screen's text so a failure can be read from the test output.
        System.out.println("== " + login.getClass().getSimpleName() + " ==\n" + screen);
        assertTrue(screen, screen.contains("登录"));
    }

    @Test
    public void coldStartWithTokenShowsHomeTab() throws Exception {
        freshBackend(); // no activities yet, so the home answer has no boards
        signUpAndLogIn("13800000001", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home board label appears only after the home data has loaded, so later checks see a
        // settled screen.
        waitUntil(() -> screenText(main).contains("热门活动"));
        assertTrue(!main.isFinishing());
        // At this point the newest dialog is taken to be the loading dialog opened while home data
        // loads.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(screenText(loading.getWindow().getDecorView()).contains("加载中..."));
        waitUntil(() -> {
            // The main looper is advanced 100 ms at a time, so posted or delayed dismissals run
            // until the dialog closes or waitUntil gives up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !loading.isShowing();
        });
    }
}
