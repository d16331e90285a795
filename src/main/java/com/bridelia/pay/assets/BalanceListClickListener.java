/*
 * Click handler that opens AssetsBalanceListActivity from an AssetsBalanceActivity through an
 * explicit Intent carrying no extras.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.view.View;

class BalanceListClickListener implements View.OnClickListener {

    final AssetsBalanceActivity activity;

    BalanceListClickListener(AssetsBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, AssetsBalanceListActivity.class);
        activity.startActivity(intent);
    }
}
