/*
 * A text watcher that recomputes accrued interest, fee and total through TransferActivity on every
 * change to the watched share field. It shows each value formatted by MoneyFormatter with 元
 * appended.
 */
package com.bridelia.pay.buy;

import android.text.Editable;
import android.text.TextWatcher;

import com.bridelia.util.MoneyFormatter;

/**
 * 转让份额变化时重新计算累计收益、手续费和总金额
 */
class CountWatcher implements TextWatcher {
	final TransferActivity activity;

	CountWatcher(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs in onTextChanged, so all three labels update on each keystroke.
		activity.profitText.setText(MoneyFormatter.format(activity.calcAccruedInterest()) + "元");
		activity.chargeText.setText(MoneyFormatter.format(activity.calcFee()) + "元");
		activity.amountText.setText(MoneyFormatter.format(activity.calcTotalAmount()) + "元");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
