/*
 * Closes BankOpenAccountActivity's detail dialog when clicked, doing nothing if the dialog is
 * already hidden.
 */
package com.bridelia.pay.user.bank;

import android.view.View;

class BankOpenAccountDismissListener implements View.OnClickListener {

	final BankOpenAccountActivity activity;

	BankOpenAccountDismissListener(BankOpenAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.detailDialog.isShowing()) {
			activity.detailDialog.dismiss();
		}
	}

}
