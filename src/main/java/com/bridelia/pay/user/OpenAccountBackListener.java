/*
 * Return button of the action bar, used when account opening was not reached from registration; it
 * runs the activity's back navigation.
 */
package com.bridelia.pay.user;

import android.view.View;

class OpenAccountBackListener implements View.OnClickListener {
	
	final UserOpenAccountActivity activity;
	OpenAccountBackListener(final UserOpenAccountActivity activity){
		
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
    	
        activity.onBackPressed();
    }
}
