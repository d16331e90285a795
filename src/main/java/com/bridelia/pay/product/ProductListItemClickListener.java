/*
 * Opens the detail for the clicked row. One is subtracted so that list position 1 maps to item 0,
 * which assumes exactly one header row before the items.
 */
package com.bridelia.pay.product;

import android.view.View;
import android.widget.AdapterView;

class ProductListItemClickListener implements AdapterView.OnItemClickListener {
	ProductListFragment fragment;
	
	ProductListItemClickListener(ProductListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        fragment.openItemDetail(index - 1);
    }
}
