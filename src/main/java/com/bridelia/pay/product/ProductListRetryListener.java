/*
 * Retry click handler that reloads the fragment's list with the true flag, like page selection
 * does.
 */
package com.bridelia.pay.product;

import android.view.View;

class ProductListRetryListener implements View.OnClickListener {
	final ProductListFragment fragment;
	
	ProductListRetryListener(ProductListFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onClick(View v) {
		fragment.loadData(true);
	}

}
