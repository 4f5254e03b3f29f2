// Stand-in for lcodecore's TwinklingRefreshLayout: pull-to-refresh on a SwipeRefreshLayout, which draws
// its own spinner instead of a header view.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class TwinklingRefreshLayout extends SwipeRefreshLayout {

    public TwinklingRefreshLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Not shown: the SwipeRefreshLayout spinner stands for the header. */
    public void setHeaderView(View header) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        setOnRefreshListener(() -> listener.onRefresh(this));
    }

    public void finishRefreshing() {
        setRefreshing(false);
    }
}
