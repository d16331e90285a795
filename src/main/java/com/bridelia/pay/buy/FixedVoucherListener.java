/*
 * Shows the voucher area of BuyFixedActivity only when VoucherDataManager holds vouchers for the
 * loaded product's code. Before the product is loaded it leaves the area untouched.
 */
package com.bridelia.pay.buy;

import android.view.View;

import com.bridelia.data.assets.VoucherDataManager;
import com.bridelia.pay.common.Action;

class FixedVoucherListener implements Action {
	final BuyFixedActivity activity;

	FixedVoucherListener(BuyFixedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void perform() {
		if (activity.product != null) {
			if (VoucherDataManager.getInstance().hasVouchers(activity.product.code)) {
				activity.voucherLayout.setVisibility(View.VISIBLE);
			} else {
				activity.voucherLayout.setVisibility(View.GONE);
			}
		}
	}
}
