// Stand-in for lcodecore's SinaRefreshView header: an image of the pull arrow.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SinaRefreshView extends ImageView {

    public SinaRefreshView(Context context) {
        super(context);
    }

    public SinaRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArrowResource(int resId) {
        setImageResource(resId);
    }
}
