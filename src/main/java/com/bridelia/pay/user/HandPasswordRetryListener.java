/*
 * Click handler that sends HandPasswordActivity to forceRelogin, the same path the dialog's
 * positive button takes.
 */
package com.bridelia.pay.user;

import android.view.View;

/**
 * 手势密码验证连续失败后，重新登陆史监听
 *
 */
class HandPasswordRetryListener implements View.OnClickListener {

	final HandPasswordActivity activity;

	HandPasswordRetryListener(HandPasswordActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		activity.forceRelogin();
	}
}
