/*
 * Makes the back button of BankOpenAccountActivity behave like the system back key by calling
 * onBackPressed.
 */
package com.bridelia.pay.user.bank;

import android.view.View;

class BankOpenAccountBackListener implements View.OnClickListener {

	final BankOpenAccountActivity activity;

	BankOpenAccountBackListener(BankOpenAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
