/*
 * Handles the buttons of AccountCenterActivity's logout dialog. The positive button logs the user
 * out through UserManager and then returns to the main screen. Any other button cancels the
 * activity's quitDialog.
 */
package com.bridelia.pay.user;

import android.content.DialogInterface;

import com.bridelia.data.user.UserManager;

class AccountCenterLogoutListener implements DialogInterface.OnClickListener {

	final AccountCenterActivity activity;

    AccountCenterLogoutListener(final AccountCenterActivity activity){

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (which == DialogInterface.BUTTON_POSITIVE) {

            UserManager.getInstance().logout();
            activity.returnToMain();
        } else {
            activity.quitDialog.cancel();
        }
    }
}
