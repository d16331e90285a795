/*
 * Closes BankAddBankCardActivity's detail dialog on click; the isShowing check makes a click on an
 * already closed dialog do nothing.
 */
package com.bridelia.pay.user.bank;

import android.view.View;

class BankCardDialogClickListener implements View.OnClickListener {

	final BankAddBankCardActivity activity;

	BankCardDialogClickListener(BankAddBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.detailDialog.isShowing()) {
			activity.detailDialog.dismiss();
		}
	}

}
