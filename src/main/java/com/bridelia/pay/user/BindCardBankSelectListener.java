/*
 * Calls the spinner's reset each time a bank is picked in BindCardBankListSpinner; when the
 * selection becomes empty, nothing happens.
 */
package com.bridelia.pay.user;

import android.view.View;
import android.widget.AdapterView;

/**
 * 银行选择设置监听
 *
 */
class BindCardBankSelectListener implements AdapterView.OnItemSelectedListener {

	final BindCardBankListSpinner spinner;

	BindCardBankSelectListener(BindCardBankListSpinner _spinner) {
		spinner = _spinner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		spinner.reset();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
