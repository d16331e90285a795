/*
 * Pull-to-refresh handler for the voucher list view; each pull calls loadVouchers(false), unlike
 * the click listeners' loadVouchers(true).
 */
package com.bridelia.pay.assets;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class VoucherRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final AssetsVoucherActivity activity;

	VoucherRefreshListener(AssetsVoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadVouchers(false);
	}
}
