/*
 * Re-runs the spinner's usability check each time the user picks a bank; clearing the selection
 * does nothing.
 */
package com.bridelia.pay.buy;

import android.view.View;
import android.widget.AdapterView;

class BankSpinnerItemListener implements AdapterView.OnItemSelectedListener {
	final BankListSpinner spinner;

	BankSpinnerItemListener(BankListSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		spinner.checkSelectedUsable();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
