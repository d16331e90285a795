/*
 * Handles both buttons of the bind-card prompt shown after registration. The positive button
 * brings MainActivity to the front. The other button opens BankOpenAccountActivity with
 * isFromLoginRegister set to true.
 */
package com.bridelia.pay.user;

import android.content.DialogInterface;
import android.content.Intent;

import com.bridelia.pay.MainActivity;
import com.bridelia.pay.user.bank.BankOpenAccountActivity;

class RegisterDialogListener implements DialogInterface.OnClickListener{
	
	final UserRegisterActivity activity;
	
	RegisterDialogListener(final UserRegisterActivity activity){
		
		this.activity = activity;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
		
        // One intent serves both cases; only its target class and extras differ.
        Intent intent = new Intent();
        if(which == DialogInterface.BUTTON_POSITIVE) {

            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setClass(activity, MainActivity.class);
        } else {

            intent.putExtra("isFromLoginRegister", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setClass(activity, BankOpenAccountActivity.class);
        }
        
        activity.startActivity(intent);
    }
}
