/*
 * Click handler holding only the fragment; every click calls openAdvertiseDetail with fixed
 * arguments, whatever page is current.
 */
package com.bridelia.pay.product;

import android.view.View;

/**
 * Restarts the advertise detail from page 0.
 */
class AdvertisePopupClickListener implements View.OnClickListener {
	final AdvertiseFragment fragment;
	
	AdvertisePopupClickListener(AdvertiseFragment fragment) {
		this.fragment = fragment;
	}
	
    /**
     * Passes true, where the page listener passes false.
     */
    public void onClick(View v) {
    	fragment.openAdvertiseDetail(0, true);
    }
}
