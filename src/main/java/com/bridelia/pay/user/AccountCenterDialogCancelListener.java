/*
 * Cancel handler for the gesture-password dialog; it reads and writes the activity's
 * modifyHandPasswordFlag and closes its handPasswordDialog.
 */
package com.bridelia.pay.user;

import android.view.View;

/**
 * 设置手势登录密码对话框中取消按钮的监听
 *
 */
class AccountCenterDialogCancelListener implements View.OnClickListener {

	final AccountCenterActivity activity;

	AccountCenterDialogCancelListener(AccountCenterActivity _activity) {
		activity = _activity;
	}

	/**
	 * When modifying, only the flag is cleared; otherwise the switch is reset. The dialog closes
	 * either way.
	 */
	@Override
	public void onClick(View v) {
		if(activity.modifyHandPasswordFlag){
                    activity.modifyHandPasswordFlag = false; 
                } else {
                    activity.resetSwitch();
            }
		// The dialog is cancelled last, after the flag or the switch has been updated.
		activity.handPasswordDialog.cancel();
	}

}
