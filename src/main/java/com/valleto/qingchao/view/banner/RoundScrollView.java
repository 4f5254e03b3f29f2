/*
 * Clips a ScrollView's drawing to a rectangle with 24-pixel rounded corners. onLayout caches the
 * view's size, and onDraw builds the rounded path from that size. It shifts the path by the
 * current scroll offset and clips the canvas before the normal drawing runs.
 */
package com.valleto.qingchao.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 圆角ScrollView
 */

public class RoundScrollView extends ScrollView {

    public RoundScrollView(Context context) {
        this(context, null);
    }

    /**
     * Filled in onLayout, so they stay 0 until the first layout. Until then onDraw skips the clip.
     */
    float width, height;

    public RoundScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clipping to a path under hardware acceleration needs API 18, so older devices draw this
        // view in software.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The radius is a fixed 24 pixels, not dp. Views 24 pixels or smaller in either dimension
        // are drawn unclipped.
        if (width > 24 && height > 24) {

            int round = 24;

            // Traced clockwise from (24, 0). Each corner is a quadratic curve whose control point
            // is the corner itself, e.g. from (width-24, 0) through control (width, 0) to (width,
            // 24).
            Path path = new Path();
            path.moveTo(round, 0);
            path.lineTo(width - round, 0);
            path.quadTo(width, 0, width, round);
            path.lineTo(width, height - round);
            path.quadTo(width, height, width - round, height);
            path.lineTo(round, height);
            path.quadTo(0, height, 0, height - round);
            path.lineTo(0, round);
            path.quadTo(0, 0, round, 0);
            // The canvas is in content coordinates, so the clip follows the scroll offset to stay
            // on the visible area.
            path.offset(getScrollX(), getScrollY());
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
