/*
 * On a spinner selection, stores the chosen type code, restyles the selected view as the active
 * tab, resets to page 1 and reloads with loadRecords(true).
 */
package com.bridelia.pay.assets;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class AssetsBalanceSpinnerSelectedListener implements
		AdapterView.OnItemSelectedListener {

	final AssetsBalanceListActivity activity;
	
	AssetsBalanceSpinnerSelectedListener(AssetsBalanceListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		activity.currentType = activity.typeCodes[position];
		
		// The cast expects the selected item view to be a TextView, as given by the spinner's item
		// layout.
		TextView text = (TextView) view;
		activity.styleTab(text, position);
		activity.pageIndex = 1;
		activity.loadRecords(true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
