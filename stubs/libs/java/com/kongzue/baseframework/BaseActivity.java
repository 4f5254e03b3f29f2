// Stand-in for Kongzue BaseFramework's BaseActivity: sets the @Layout content view, runs
// initViews / initDatas / setEvents, and jumps to screens that can answer with a JumpParameter.
// An answer stays in the process until the caller takes it, so one given after finish() arrives too.
package com.kongzue.baseframework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.AppManager;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;

import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {
    private static final int JUMP_REQUEST = 0x4A50;
    private static final String PARAMETER = "kongzue.baseframework.parameter";
    private static final String RESPONSE = "kongzue.baseframework.response";
    private static final HashMap<String, JumpParameter> RESPONSES = new HashMap<>();
    private static int jumps;
    private OnJumpResponseListener pendingResponse;
    private String pendingKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().pushActivity(this);
        DarkStatusBarTheme dark = getClass().getAnnotation(DarkStatusBarTheme.class);
        if (dark != null && dark.value()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Layout layout = getClass().getAnnotation(Layout.class);
        if (layout != null) setContentView(layout.value());
        initViews();
        initDatas(getParameter());
        setEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void initViews() {
    }

    public void initDatas(JumpParameter parameter) {
    }

    public void setEvents() {
    }

    /** What the caller passed to jump; empty when nothing was passed. */
    public JumpParameter getParameter() {
        JumpParameter p = JumpParameter.received(getIntent().getStringExtra(PARAMETER));
        return p == null ? new JumpParameter() : p;
    }

    public void jump(Class<?> cls) {
        jump(cls, (JumpParameter) null);
    }

    public void jump(Class<?> cls, JumpParameter parameter) {
        startActivity(intentFor(cls, parameter));
    }

    public void jump(Class<?> cls, OnJumpResponseListener listener) {
        jump(cls, null, listener);
    }

    /** The listener gets the target's response (or an empty one) when the target finishes. */
    public void jump(Class<?> cls, JumpParameter parameter, OnJumpResponseListener listener) {
        pendingResponse = listener;
        pendingKey = String.valueOf(++jumps);
        startActivityForResult(intentFor(cls, parameter).putExtra(RESPONSE, pendingKey), JUMP_REQUEST);
    }

    private Intent intentFor(Class<?> cls, JumpParameter parameter) {
        Intent intent = new Intent(this, cls);
        if (parameter != null) intent.putExtra(PARAMETER, parameter.send());
        return intent;
    }

    /** The answer handed to the screen that jumped here once this one finishes. */
    public void setResponse(JumpParameter parameter) {
        String key = getIntent().getStringExtra(RESPONSE);
        if (key != null) RESPONSES.put(key, parameter);
    }

    public void returnParameter(JumpParameter parameter) {
        setResponse(parameter);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != JUMP_REQUEST || pendingResponse == null) return;
        OnJumpResponseListener listener = pendingResponse;
        pendingResponse = null;
        JumpParameter p = RESPONSES.remove(pendingKey);
        listener.OnResponse(p == null ? new JumpParameter() : p);
    }

    public void toast(Object message) {
        Toast.makeText(this, String.valueOf(message), Toast.LENGTH_SHORT).show();
    }

    public void runOnMainDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
