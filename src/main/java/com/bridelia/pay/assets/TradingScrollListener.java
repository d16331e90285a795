/*
 * Loads the next page of trading records once scrolling stops with the last row in view and more
 * pages remain.
 */
package com.bridelia.pay.assets;

import android.widget.AbsListView;

class TradingScrollListener implements AbsListView.OnScrollListener {

    final TradingActivity activity;

    TradingScrollListener(TradingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            return;
        }
        // E.g. with pageIndex 2 and totalPage 3 the next page is requested; at pageIndex 3 nothing
        // happens.
        if (activity.listView.getLastVisiblePosition() == (activity.listView.getCount() - 1) && activity.pageIndex < activity.recordList.totalPage) {
            activity.loadNextPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
