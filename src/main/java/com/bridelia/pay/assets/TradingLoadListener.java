/*
 * Click handler that restarts trading record loading at page 1, which makes TradingRecordCallback
 * replace rather than append the list, and passes true to loadRecords.
 */
package com.bridelia.pay.assets;

import android.view.View;

class TradingLoadListener implements View.OnClickListener {

    final TradingActivity activity;

    TradingLoadListener(TradingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.pageIndex = 1;
        this.activity.loadRecords(true);
    }
}
