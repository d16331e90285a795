/*
 * Pull-to-refresh handler for the current-profit list that reloads its records, passing false
 * where the click-to-load path passes true.
 */
package com.bridelia.pay.assets;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TradingCurrentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final TradingCurrentActivity activity;

    TradingCurrentRefreshListener(TradingCurrentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> ptrView) {
        this.activity.loadRecords(false);
    }
}
