package com.bridelia.pay.user.bank;

import android.view.View;

class BankDetailDismissListener implements View.OnClickListener {

	final BankDetailActivity activity;

	BankDetailDismissListener(BankDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Unlike the submit button, this closes the dialog without showing loading.
		activity.passwordDialog.cancel();
	}

}
