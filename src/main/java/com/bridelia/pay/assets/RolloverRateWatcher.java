/*
 * Updates the rollover total tip on each edit by multiplying the typed whole number of shares by
 * the activity's openPrice.
 */
package com.bridelia.pay.assets;

import android.text.Editable;
import android.text.TextWatcher;

import com.bridelia.util.MoneyFormatter;

class RolloverRateWatcher implements TextWatcher {

	final RolloverSettingActivity	activity;

	RolloverRateWatcher(RolloverSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		// Empty text leaves the previous total untouched; for example, 3 shares at an openPrice of
		// 1.5 give 4.5, formatted by MoneyFormatter into the tip.
		if (str != null && !"".equals(str)) {
			int shares = Integer.parseInt(s.toString());
			double total = shares * activity.openPrice;
			String totalPay = "共计" + MoneyFormatter.format(total) + "元";
			activity.totalTip.setText(totalPay);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
