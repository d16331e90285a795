/*
 * Pull-to-refresh handler for the revocable transfer list that reloads it, passing false where the
 * click-to-load path passes true.
 */
package com.bridelia.pay.assets;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TransferRevokeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final TransferRevokeActivity activity;

    TransferRevokeRefreshListener(TransferRevokeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> view) {
        this.activity.loadRevocable(false);
    }
}
