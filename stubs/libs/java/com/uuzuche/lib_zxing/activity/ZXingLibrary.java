/* Stand-in for lib_zxing's ZXingLibrary (cn.yipianfengye.android:zxing-library, served by no registry): keeps the screen density the scan frame is drawn with. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static float density = 1f;

    public static void initDisplayOpinion(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }
}
