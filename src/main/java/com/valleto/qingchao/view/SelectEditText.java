/*
 * Reserves room on the right by widening the end padding in the constructor, then draws a grey
 * right-pointing chevron there after the text in onDraw.
 */
package com.valleto.qingchao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 选择项输入框：右侧画一个箭头，点击由页面打开选择器
 */
public class SelectEditText extends AppCompatEditText {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrow;

    public SelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrow = getTextSize() / 3;
        paint.setColor(0xFF999999);
        paint.setStrokeWidth(arrow / 3);
        paint.setStyle(Paint.Style.STROKE);
        // The padding grows by two arrow widths: for a 42px text size the arrow is 14px, the
        // stroke about 4.7px and the extra padding 28px.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + (int) (arrow * 2), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adding getScrollX keeps the chevron fixed at the view's right edge when the text scrolls
        // horizontally, and starting half an arrow into the reserved padding leaves space on both
        // sides.
        float x = getScrollX() + getWidth() - getPaddingRight() + arrow / 2, y = getHeight() / 2f;
        canvas.drawLine(x, y - arrow, x + arrow, y, paint);
        canvas.drawLine(x + arrow, y, x, y + arrow, paint);
    }
}
