/*
 * Dismisses the activity's detailDialog on click; the isShowing check makes a click while it is
 * hidden do nothing.
 */
package com.bridelia.pay.user;

import android.view.View;

/**
 * 关闭开户说明对话框
 */
class DetailClickListener implements View.OnClickListener {

	final UserBindNewBankCardActivity activity;

	DetailClickListener(UserBindNewBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.detailDialog.isShowing()) {
			activity.detailDialog.dismiss();
		}
	}
}
