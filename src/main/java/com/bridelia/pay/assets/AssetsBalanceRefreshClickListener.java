/*
 * On a click, calls loadRecords(true) and keeps the current pageIndex instead of resetting it to
 * 1.
 */
package com.bridelia.pay.assets;

import android.view.View;

class AssetsBalanceRefreshClickListener implements View.OnClickListener {

	final AssetsBalanceListActivity activity;

	AssetsBalanceRefreshClickListener(AssetsBalanceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadRecords(true);
	}

}
