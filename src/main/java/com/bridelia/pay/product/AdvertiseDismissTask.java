/*
 * Runnable that dismisses the advertise fragment's popup window at whatever moment its scheduler
 * runs it.
 */
package com.bridelia.pay.product;

class AdvertiseDismissTask implements Runnable {
	final AdvertiseFragment fragment;
	
	AdvertiseDismissTask(AdvertiseFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.popupWindow.dismiss();
	}
}
