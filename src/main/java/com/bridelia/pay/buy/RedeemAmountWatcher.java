/*
 * Recomputes the limit tip and arrival time of RedeemCurrentActivity on every amount edit, since
 * both depend on the entered amount; the before and after hooks do nothing.
 */
package com.bridelia.pay.buy;

import android.text.Editable;
import android.text.TextWatcher;

class RedeemAmountWatcher implements TextWatcher {
	final RedeemCurrentActivity activity;

	RedeemAmountWatcher(RedeemCurrentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.refreshLimitTip();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
