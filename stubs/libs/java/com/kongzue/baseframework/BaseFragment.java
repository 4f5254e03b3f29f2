// Stand-in for Kongzue BaseFramework's BaseFragment: inflates the @Layout view, runs initViews /
// initDatas / setEvents, and jumps through its BaseActivity.
package com.kongzue.baseframework;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;

public abstract class BaseFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getClass().getAnnotation(Layout.class).value(), container, false);
        initViews();
        initDatas();
        setEvents();
        return rootView;
    }

    public void initViews() {
    }

    public void initDatas() {
    }

    public void setEvents() {
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void jump(Class<?> cls, OnJumpResponseListener listener) {
        ((BaseActivity) requireActivity()).jump(cls, listener);
    }

    public void jump(Class<?> cls, JumpParameter parameter, OnJumpResponseListener listener) {
        ((BaseActivity) requireActivity()).jump(cls, parameter, listener);
    }

    public void toast(Object message) {
        Toast.makeText(getContext(), String.valueOf(message), Toast.LENGTH_SHORT).show();
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
