/*
 * An EditText whose end-side compound drawable toggles with focus and text. Focus and text
 * callbacks both call updateClear, which keeps the other three compound drawables, and
 * onTouchEvent clears the text when a release lands over the icon.
 */
package com.valleto.qingchao.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 有焦点且非空时右侧显示清除图标，点击清空
 */
public class ClearEditText extends AppCompatEditText {
    /**
     * Sized once in the constructor to 1.2 times the text size; the touch hit test uses its bounds
     * width.
     */
    private Drawable clear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        clear.setBounds(0, 0, size, size);
        updateClear();
    }

    private void updateClear() {
        if (clear == null) return; // 父类构造时
        Drawable[] d = getCompoundDrawablesRelative();
        // Slot 2 is the end drawable; slots 0, 1 and 3 are passed back unchanged so drawables set
        // from layout are kept.
        setCompoundDrawablesRelative(d[0], d[1], hasFocus() && length() > 0 ? clear : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon is hit only while it is shown and the release falls within the icon's width
        // inside the right padding; other touches go on to normal editing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clear.getBounds().width()) {
            // Clearing fires onTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
