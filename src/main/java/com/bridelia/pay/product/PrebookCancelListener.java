/*
 * Cancel button handler for the prebook dialog; it cancels whichever dialog the adapter holds at
 * click time.
 */
package com.bridelia.pay.product;

import android.view.View;

class PrebookCancelListener implements View.OnClickListener {
	final ProductListAdapter adapter;
	
	PrebookCancelListener(ProductListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		adapter.prebookDialog.cancel();
	}
}
