/*
 * Watches the redeem amount field and calls the activity's updateRedeemState on every text change,
 * so the screen's state follows each keystroke; the before and after hooks do nothing.
 */
package com.bridelia.pay.assets;

import android.text.Editable;
import android.text.TextWatcher;

class BalanceRedeemTextWatcher implements TextWatcher {
	final BalanceRedeemActivity activity;

	BalanceRedeemTextWatcher(BalanceRedeemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.updateRedeemState();
	}

}
