package com.valleto.qingchao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.LoginResult;
import com.valleto.qingchao.server.QcServer;
import com.zentelio.http.utils.rsa.RSACoderUtil;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import rx.Observable;

/** Starts the backend replacement where the app looks for it, and drives the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class QcTestBase {
    private static final int PORT = 8088;

    private static QcServer server;

    /**
     * Each Robolectric sandbox (one per test configuration) loads its own copy of the server's
     * classes, so the server on the port must be this sandbox's own for QcServer.lastSms to see
     * its codes: another sandbox's is stopped first.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Properties shared = System.getProperties();
        if (server != null && shared.get("qc.server") == server) return;
        Object stopRunning = shared.get("qc.server.stop");
        if (stopRunning != null) ((Runnable) stopRunning).run();
        server = QcServer.start(PORT);
        shared.put("qc.server", server);
        shared.put("qc.server.stop", (Runnable) server::stop);
    }

    /** A backend on its first day, with no data: this sandbox's server starts again. */
    public static void freshBackend() throws Exception {
        server = null;
        startServer();
    }

    /** The backend can't be reached, as when the network drops, until {@link #freshBackend} (no data) starts one. */
    public static void backendDown() {
        server.stop();
    }

    /** Idles the main looper, where network replies arrive, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for {@code ms}, so that replies on the way land. */
    public static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The texts of the visible text views, one a line, as a user reads the screen. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /** Runs the screen {@code cls} that {@code from} started (other intents, such as permission requests, are passed over). */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started no " + cls.getSimpleName());
    }

    /**
     * Signs up {@code phone} with {@code password} through the app's ApiService and stores the
     * login as LoginActivity does, so that a cold start of MainActivity is logged in.
     */
    public static LoginResult signUpAndLogIn(String phone, String password) throws Exception {
        await(ApiService.getInstance().sendSmsLoginPhone(RSACoderUtil.encryptByPublicKey(phone)));
        await(ApiService.getInstance().register(phone, QcServer.lastSms(phone), RSACoderUtil.encryptByPublicKey(password), "test", "test"));
        LoginResult login = await(ApiService.getInstance().login(phone, RSACoderUtil.encryptByPublicKey(password), "test", "test"));
        AccountManager.getInstance().setToken(login.apptoken);
        AccountManager.getInstance().setUserInfo(login.user);
        AccountManager.getInstance().setUserSign(login.userSign);
        return login;
    }

    /** The value of an ApiService call, as the screens receive it on the main looper. */
    public static <T> T await(Observable<T> call) {
        Object[] result = new Object[2];
        call.subscribe(value -> { result[0] = value; result[1] = true; }, err -> result[1] = err);
        waitUntil(() -> result[1] != null);
        if (result[1] instanceof Throwable) throw new AssertionError((Throwable) result[1]);
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }
}
