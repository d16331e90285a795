/*
 * Turns a click into the back action of the Activity that hosts the action bar.
 */
package com.bridelia.pay.common;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
	final BaseActionBar actionBar;

	BackClickListener(BaseActionBar actionBar) {
		this.actionBar = actionBar;
	}

	@Override
	public void onClick(View v) {
		((Activity)(actionBar.getContext())).onBackPressed();
	}

}
