/*
 * Bank selection handler that copies the spinner's selected BindCardBankInfo into the activity's
 * bankCardInfo, which BindNewCardResultCallback later reads to tell HCZF apart from other banks.
 */
package com.bridelia.pay.user;

import android.view.View;
import android.widget.AdapterView;

import com.bridelia.data.pay.BindCardBankInfo;

/**
 * 银行列表选中监听：记录选中的银行，HCZF 显示华创密码，不能绑卡的银行弹出说明
 */
class BankSpinnerListener implements AdapterView.OnItemSelectedListener {

	final UserBindNewBankCardActivity activity;

	BankSpinnerListener(UserBindNewBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.bankCardInfo = (BindCardBankInfo) activity.bankListSpinner.getSelectedItem();
		// Only the HCZF account asks for its own password.
		activity.passwordConfirmEdit.setVisibility("HCZF".equals(activity.bankCardInfo.bankNo) ? View.VISIBLE : View.GONE);
		// A bank without supportPhone opens the detail dialog as if its button had been tapped,
		// passing no view.
		if (!activity.bankCardInfo.supportPhone) {
			activity.onDetailClick(null);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
