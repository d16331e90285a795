package com.bridelia.pay.user;

import android.view.View;

/**
 * 设置手势登录密码对话框中取消按钮的监听
 *
 */
class AccountCenterCancelListener implements View.OnClickListener {

	final AccountCenterActivity activity;

	AccountCenterCancelListener(AccountCenterActivity _activity) {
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
