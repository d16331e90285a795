/*
 * Click handler holding the bind-card activity and finishing it on every click, with no
 * confirmation.
 */
package com.bridelia.pay.user;

import android.view.View;

/**
 * 关闭绑卡页面
 */
class CloseClickListener implements View.OnClickListener {

	final UserBindNewBankCardActivity activity;

	CloseClickListener(UserBindNewBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
