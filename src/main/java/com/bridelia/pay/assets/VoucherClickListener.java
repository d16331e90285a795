/*
 * Click handler that reloads the voucher list through loadVouchers(true); the pull-to-refresh path
 * passes false.
 */
package com.bridelia.pay.assets;

import android.view.View;

class VoucherClickListener implements View.OnClickListener {

	final AssetsVoucherActivity activity;

	VoucherClickListener(AssetsVoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadVouchers(true);
	}
}
