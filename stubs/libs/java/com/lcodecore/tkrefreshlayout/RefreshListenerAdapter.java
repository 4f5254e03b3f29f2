// Stand-in for lcodecore's RefreshListenerAdapter: callbacks of a TwinklingRefreshLayout.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
