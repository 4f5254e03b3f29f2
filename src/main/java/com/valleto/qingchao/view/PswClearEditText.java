/*
 * Wraps a password field and an eye icon inflated from one layout, and caps input at 100
 * characters. Each tap on the icon flips the isEyeOn flag, then swaps the field's transformation
 * method and the icon image together, so flag, masking and icon stay in step.
 */
package com.valleto.qingchao.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valleto.qingchao.R;

public class PswClearEditText extends LinearLayout {

    /**
     * Public so callers can read and set the text directly. It is null until the constructor's
     * findViewById runs.
     */
    public ClearEditText edit;

    private ImageView imgEye;
    /**
     * Starts true, so the first tap always masks the text and shows eye_off, whatever state the
     * layout declared.
     */
    private boolean isEyeOn = true;

    public PswClearEditText(Context context) {
        this(context, null);
    }

    public PswClearEditText(final Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PswClearEditText(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_psw_input, this);

        imgEye = view.findViewById(R.id.img_eye);
        edit = view.findViewById(R.id.clear_edit_psw);
        // 限制密码最大长度
        // This replaces any filters set in the layout, so the 100-character cap is the only filter
        // left.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // 点击眼睛的图标，切换密码显示
        imgEye.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is read before it is flipped, so it describes the state before the tap.
                if (isEyeOn) {
                    isEyeOn = false;
                    // 文本框方法，密码不可见
                    edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // 图标样式
                    imgEye.setImageResource(R.mipmap.eye_off);
                } else {
                    isEyeOn = true;
                    // 文本框方法，密码可见
                    edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // 图标样式
                    imgEye.setImageResource(R.mipmap.eye_on);
                }
            }
        });
    }
}
