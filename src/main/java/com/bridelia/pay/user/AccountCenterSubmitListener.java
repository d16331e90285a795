/*
 * Confirm handler for the gesture-password dialog; it starts the loading indicator and closes the
 * activity's handPasswordDialog, and does nothing else itself.
 */
package com.bridelia.pay.user;

import android.view.View;

/**
 * 设置手势登录密码对话框中确定按钮的监听
 *
 */
class AccountCenterSubmitListener implements View.OnClickListener {

	final AccountCenterActivity activity;

	AccountCenterSubmitListener(AccountCenterActivity _activity) {
		activity = _activity;
	}

	/**
	 * The activity is notified before the dialog is cancelled.
	 */
	@Override
	public void onClick(View v) {
		activity.showLoading();
		activity.handPasswordDialog.cancel();
	}
}
