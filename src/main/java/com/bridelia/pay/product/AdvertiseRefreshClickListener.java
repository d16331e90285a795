package com.bridelia.pay.product;

import android.view.View;

/**
 * Restarts the advertise detail from page 0.
 */
class AdvertiseRefreshClickListener implements View.OnClickListener {
	final AdvertiseFragment fragment;
	
	AdvertiseRefreshClickListener(AdvertiseFragment fragment) {
		this.fragment = fragment;
	}
	
    /**
     * Passes true, where the reload listener passes false.
     */
    public void onClick(View v) {
    	fragment.openAdvertiseDetail(0, true);
    }
}
