/*
 * Close-button handler for HandPasswordActivity: it sets RESULT_OK before finishing, so the caller
 * gets an OK result even on close.
 */
package com.bridelia.pay.user;

import android.app.Activity;
import android.view.View;

/**
 * 关闭按钮事件监听
 *
 */
class HandPasswordCloseListener implements View.OnClickListener {

	final HandPasswordActivity activity;

	HandPasswordCloseListener(HandPasswordActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
