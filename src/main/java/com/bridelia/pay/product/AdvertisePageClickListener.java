/*
 * Click handler that reads the fragment's currentPage at click time rather than when it is
 * created, so it always follows the page being shown.
 */
package com.bridelia.pay.product;

import android.view.View;

/**
 * Reopens the advertise detail at the page currently shown.
 */
class AdvertisePageClickListener implements View.OnClickListener {
	final AdvertiseFragment fragment;
	
	AdvertisePageClickListener(AdvertiseFragment fragment) {
		this.fragment = fragment;
	}
	
    /**
     * Passes false, where the popup listener passes true.
     */
    public void onClick(View v) {
    	fragment.openAdvertiseDetail(fragment.currentPage, false);
    }
}
