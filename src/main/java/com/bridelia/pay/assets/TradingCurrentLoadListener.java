/*
 * Click handler that reloads the current-profit records, passing true where the pull-to-refresh
 * path passes false.
 */
package com.bridelia.pay.assets;

import android.view.View;

class TradingCurrentLoadListener implements View.OnClickListener {

    final TradingCurrentActivity activity;

    TradingCurrentLoadListener(TradingCurrentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadRecords(true);
    }
}
