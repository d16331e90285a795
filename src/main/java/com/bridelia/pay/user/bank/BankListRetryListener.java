/*
 * Reloads the bank list on a retry click, calling loadData with true where a pull-to-refresh
 * passes false.
 */
package com.bridelia.pay.user.bank;

import android.view.View;

class BankListRetryListener implements View.OnClickListener {

	final BankListInUserCenterActivity activity;

	BankListRetryListener(BankListInUserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadData(true);
	}

}
