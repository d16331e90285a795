/*
 * Right-hand action-bar button, shown when account opening was reached from registration. It
 * starts MainActivity from UserOpenAccountActivity with FLAG_ACTIVITY_BROUGHT_TO_FRONT.
 */
package com.bridelia.pay.user;

import android.content.Intent;
import android.view.View;

import com.bridelia.pay.MainActivity;

class OpenAccountMainListener implements View.OnClickListener {
	
	final UserOpenAccountActivity activity;
	OpenAccountMainListener(final UserOpenAccountActivity activity){
		
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
    	
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        activity.startActivity(intent);
    }
}
