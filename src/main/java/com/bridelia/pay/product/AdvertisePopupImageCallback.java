/*
 * Deferred Action that, when performed, shows the fragment's popup with the bitmap from its load
 * task, reading both at perform time.
 */
package com.bridelia.pay.product;

import com.bridelia.pay.common.Action;

class AdvertisePopupImageCallback implements Action {
	final AdvertiseFragment fragment;
	
	AdvertisePopupImageCallback(AdvertiseFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Does nothing when no load task exists, so a missing task shows no popup.
	 */
	@Override
	public void perform() {
    	if(fragment.loadTask != null) {
    		fragment.showPopupWindow(fragment.loadTask.getBitmap());
    	}
	}
	
}
