/*
 * Click listener that passes any click to the list activity's onBackPressed, so the view acts like
 * the system back key.
 */
package com.bridelia.pay.assets;

import android.view.View;

class AssetsBalanceBackClickListener implements View.OnClickListener {

	final AssetsBalanceListActivity activity;
	
	AssetsBalanceBackClickListener(AssetsBalanceListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
