/*
 * Limits the amount field to two decimal places by dropping the last character once a third
 * decimal digit is typed.
 */
package com.bridelia.pay.assets;

import android.text.Editable;
import android.text.TextWatcher;

class HonorRedemptionAmountWatcher implements TextWatcher {

	final AssetsHonorRedemptionActivity activity;

	HonorRedemptionAmountWatcher(AssetsHonorRedemptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String value = activity.amountEdit.getText().toString();
		if (value == null || "".equals(value)) {
			return;
		}
		int index = value.indexOf(".");
		// For "12.345", index is 2 and substring(2) is ".345", length 4 > 3, so the text becomes
		// "12.34" with the cursor at its end; index > 0 skips a leading dot.
		if (index > 0 && value.substring(index).length() > 3) {
			activity.amountEdit.setText(value.substring(0, value.length() - 1));
			activity.amountEdit.setSelection(activity.amountEdit.getText().toString().length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
