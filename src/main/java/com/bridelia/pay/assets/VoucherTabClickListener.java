/*
 * Switches between the usable and unusable voucher tabs: a click on the already selected tab does
 * nothing. Otherwise the flag flips, the button selection follows it, the old list is cleared and
 * vouchers reload with loadVouchers(true).
 */
package com.bridelia.pay.assets;

import android.view.View;

class VoucherTabClickListener implements View.OnClickListener {

	final AssetsVoucherActivity activity;

	VoucherTabClickListener(AssetsVoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if ((activity.usable && v.equals(activity.usableButton)) || (!activity.usable && v.equals(activity.unusableButton))) {
			return;
		}
		activity.usable = !activity.usable;
		activity.usableButton.setSelected(activity.usable);
		activity.unusableButton.setSelected(!activity.usable);
		activity.listView.setAdapter(null);
		activity.loadVouchers(true);
	}
}
