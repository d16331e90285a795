/*
 * Closes UserOpenAccountActivity's bank detail dialog when its content layout is tapped. It does
 * nothing if the dialog is not showing.
 */
package com.bridelia.pay.user;

import android.view.View;

class DetailDialogDismissListener implements View.OnClickListener {

	final UserOpenAccountActivity activity;
    DetailDialogDismissListener(final UserOpenAccountActivity activity){

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.detailDialog.isShowing()){
            activity.detailDialog.dismiss();
        }
    }

}
