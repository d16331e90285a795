/*
 * Send-code handler for UserLoginPasswordActivity. It reads the typed number and rejects it with a
 * toast unless it is exactly 11 characters long. Otherwise it starts countDownTimer and sends a
 * "password" verification-code request through a new UserRequest, with the reply going to
 * sendCodeCallback.
 */
package com.bridelia.pay.user;

import android.view.View;

import com.bridelia.data.user.UserRequest;

/**
 * 手机验证码
 *
 */
class SendCodeClickListener implements View.OnClickListener {

	final UserLoginPasswordActivity activity;

	SendCodeClickListener(UserLoginPasswordActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.mobileEditText != null) {
			activity.mobile = activity.mobileEditText.getText().toString().trim();
		}
		if (activity.mobileEditText == null || activity.mobile.length() == 0 || activity.mobile.length() != 11) {
			activity.showShortToast("\u8bf7\u8f93\u5165\u6b63\u786e\u768411\u4f4d\u624b\u673a\u53f7\uff01");
		} else {
			activity.countDownTimer.start();
			activity.resetRequest = new UserRequest();
			// When a user is logged in, that user's stored mobile number replaces the typed one,
			// so the code goes to the account's own number.
			if (activity.userManager.currentUser != null) {
				activity.mobile = activity.userManager.currentUser.mobile;
			}
			activity.resetRequest.sendVcode(activity.mobile, "password", activity.sendCodeCallback);
		}
	}

}
