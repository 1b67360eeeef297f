// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout.api):
// the two calls that end a pull-to-refresh / load-more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** 结束刷新 */
    RefreshLayout finishRefresh();

    /** 结束加载更多 */
    RefreshLayout finishLoadMore();
}
