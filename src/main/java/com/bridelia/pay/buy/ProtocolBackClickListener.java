/*
 * Makes a click act like the system back key on BuyProtocalActivity by calling its onBackPressed.
 */
package com.bridelia.pay.buy;

import android.view.View;

class ProtocolBackClickListener implements View.OnClickListener {
	final BuyProtocalActivity activity;
	
	ProtocolBackClickListener(BuyProtocalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
