/*
 * Pull-to-refresh handler for trading records that resets to page 1, so the next reply replaces
 * the list, and reloads with false where the click-to-load path passes true.
 */
package com.bridelia.pay.assets;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TradingRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final TradingActivity activity;

    TradingRefreshListener(TradingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refresh) {
        this.activity.pageIndex = 1;
        this.activity.loadRecords(false);
    }
}
