/*
 * Declares the callbacks through which a pull-to-refresh layout drives a refreshable view: refresh
 * start and stop, fling, and scrolling.
 */
package com.beltatro.adas.utils;

import com.beltatro.adas.view.PullRefreshLayout;

public interface Refreshable {
    void startRefresh();

    void stopRefresh();

    boolean onStartFling(float speedY);

    boolean onScroll(float y);

    void onScrollChange(int currentY);

    void setPullRefreshLayout(PullRefreshLayout pullRefreshLayout);
}
