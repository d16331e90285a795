/*
 * Dialog handler for HandPasswordActivity: only the positive button does anything, by calling
 * forceRelogin; the other buttons are ignored by the switch.
 */
package com.bridelia.pay.user;

import android.content.DialogInterface;

/**
 * 弹出对话框后操作的监听
 *
 */
class HandPasswordDialogListener implements DialogInterface.OnClickListener {

	final HandPasswordActivity activity;

	HandPasswordDialogListener(HandPasswordActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.forceRelogin();
			break;
		}
	}
}
