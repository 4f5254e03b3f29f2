/* Stand-in for lib_zxing's ViewfinderView (cn.yipianfengye.android:zxing-library, served by no registry): dims all but a centred square scan frame. */
package com.uuzuche.lib_zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class ViewfinderView extends View {
    private final Paint mPaint = new Paint();

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(3 * ZXingLibrary.density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), s = Math.min(w, h) * 2 / 3, l = (w - s) / 2, t = (h - s) / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x60000000);
        canvas.drawRect(0, 0, w, t, mPaint);
        canvas.drawRect(0, t + s, w, h, mPaint);
        canvas.drawRect(0, t, l, t + s, mPaint);
        canvas.drawRect(l + s, t, w, t + s, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GREEN);
        canvas.drawRect(l, t, l + s, t + s, mPaint);
    }
}
