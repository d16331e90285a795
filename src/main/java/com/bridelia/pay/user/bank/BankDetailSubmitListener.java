/*
 * Confirm handler for the activity's passwordDialog; it does nothing beyond the two calls on the
 * activity.
 */
package com.bridelia.pay.user.bank;

import android.view.View;

class BankDetailSubmitListener implements View.OnClickListener {

	final BankDetailActivity activity;

	BankDetailSubmitListener(BankDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Loading is shown before the password dialog is cancelled.
		activity.showLoading();
		activity.passwordDialog.cancel();
	}

}
