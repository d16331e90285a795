/*
 * Submit handler for the login-password change screen. It shows the loading indicator only when
 * the activity's validateInputs returns true.
 */
package com.bridelia.pay.user;

import android.view.View;

class ModifyPasswordClickListener implements View.OnClickListener {

	final UserModifyLoginPasswordActivity activity;

    ModifyPasswordClickListener(final UserModifyLoginPasswordActivity activity){

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.validateInputs()){
            activity.showLoading();
        }
    }

}
