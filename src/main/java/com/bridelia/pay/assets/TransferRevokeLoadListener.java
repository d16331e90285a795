/*
 * Click handler that reloads the revocable transfers, passing true where the pull-to-refresh path
 * passes false.
 */
package com.bridelia.pay.assets;

import android.view.View;

class TransferRevokeLoadListener implements View.OnClickListener {

    final TransferRevokeActivity activity;

    TransferRevokeLoadListener(TransferRevokeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadRevocable(true);
    }
}
