/*
 * Forwards each bank spinner selection on BankAddBankCardActivity to onBankItemSelected with the
 * chosen view and position; clearing the selection does nothing.
 */
package com.bridelia.pay.user.bank;

import android.view.View;
import android.widget.AdapterView;

class BankItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final BankAddBankCardActivity activity;

	BankItemSelectedListener(BankAddBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		activity.onBankItemSelected(view, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
