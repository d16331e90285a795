/*
 * Handles both buttons of the exit dialog that MainActivity builds on a back press. The positive
 * button ends the process through logout, and any other button cancels that dialog.
 */
package com.bridelia.pay;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
            activity.logout();
        } else {
            activity.exitDialog.cancel();
        }
    }
}
