/*
 * Routes a finished gesture from HandPasswordView. If a gesture password is already stored and the
 * activity is not in modify mode, the drawing goes to verifyPassword; otherwise it is treated as a
 * new pattern, the tip text is updated and the drawing goes to onPasswordDrawn.
 */
package com.bridelia.pay.user;

import com.bridelia.pay.common.HandPasswordManager;
import com.bridelia.pay.components.handpassword.HandPasswordView;

/**
 * 手势密码输入控制器事件监听
 *
 */
class HandPasswordListener implements HandPasswordView.OnDrawListener {

	final HandPasswordActivity activity;

	HandPasswordListener(HandPasswordActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onDrawComplete(String password) {
		if (HandPasswordManager.getInstance().hasPassword() && !activity.modifyPwdMode) {
			activity.verifyPassword(password);
		} else {
			activity.tipText.setText("\u7ed8\u5236\u89e3\u9501\u56fe\u6848");
			activity.onPasswordDrawn(password);
		}
	}
}
