/*
 * Click handler that closes the advertise fragment's popup window, but only when that window
 * exists and is currently showing.
 */
package com.bridelia.pay.product;

import android.view.View;

class AdvertiseDialogDismissListener implements View.OnClickListener {
	final AdvertiseFragment fragment;
	
	AdvertiseDialogDismissListener(AdvertiseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if(fragment.popupWindow != null && fragment.popupWindow.isShowing()) {
			fragment.popupWindow.dismiss();
		}
	}
}
