/*
 * Sends the user from UserIdentifyUploadResultActivity to the bank list through goToBankList on
 * any click.
 */
package com.bridelia.pay.user.bank;

import android.view.View;

class UploadResultClickListener implements View.OnClickListener {

	final UserIdentifyUploadResultActivity activity;

	UploadResultClickListener(UserIdentifyUploadResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToBankList();
	}

}
