// Stand-in for liys DialogLib's LDialog: a Dialog showing a layout, configured by chained calls.
package com.liys.dialoglib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class LDialog extends Dialog {
    public interface DialogOnClickListener {
        void onClick(View v, LDialog dialog);
    }

    private final View content;

    public LDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(content);
    }

    public LDialog with() {
        return this;
    }

    /** A white window background with rounded corners (radius in dp). */
    public LDialog setBgRadius(int radiusDp) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DensityUtils.dp2px(getContext(), radiusDp));
        getWindow().setBackgroundDrawable(bg);
        return this;
    }

    public LDialog setWidthRatio(double ratio) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * ratio);
        getWindow().setAttributes(lp);
        return this;
    }

    public LDialog setHeightRatio(double ratio) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * ratio);
        getWindow().setAttributes(lp);
        return this;
    }

    public LDialog setGravity(int gravity) {
        getWindow().setGravity(gravity);
        return this;
    }

    public LDialog setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public LDialog setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public LDialog setOnClickListener(DialogOnClickListener listener, int... viewIds) {
        for (int id : viewIds) getView(id).setOnClickListener(v -> listener.onClick(v, this));
        return this;
    }

    public <T extends View> T getView(int viewId) {
        return content.findViewById(viewId);
    }
}
