/*
 * Reuses ClearEditText's clear icon for a multi-line field whose text starts at the top-start
 * corner.
 */
package com.valleto.qingchao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 多行的 ClearEditText（个性签名）
 */
public class ClearEditText2 extends ClearEditText {

    public ClearEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(false);
        setGravity(Gravity.TOP | Gravity.START);
    }
}
