/*
 * Helpers for layouts drawn under a transparent navigation bar. They check whether the system
 * shows a navigation bar and keep a content view no taller than the visible window.
 */
package com.valleto.qingchao.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

/**
 * 透明导航栏时，让内容高度停在导航栏之上
 */
public class AndroidWorkaround {

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // The system bool config_showNavigationBar is looked up by name. A missing resource gives
        // id 0, and the result is then false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && rs.getBoolean(id);
    }

    public static void assistActivity(View content) {
        // A one-slot array keeps the last applied bottom, because the lambda can only change
        // effectively-final objects.
        int[] last = {0};
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            content.getWindowVisibleDisplayFrame(r);
            // Applies only when the visible bottom changes. requestLayout triggers another global
            // layout, so without this check every pass would lay out again. For example, a visible
            // bottom of 2160 sets the height to 2160 once.
            if (r.bottom != last[0]) {
                last[0] = r.bottom;
                content.getLayoutParams().height = r.bottom;
                content.requestLayout();
            }
        });
    }
}
