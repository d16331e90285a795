/*
 * Click handler for TradingActivity's list. It fetches the tapped record from the activity's
 * adapter, puts it in an intent for TradingDetailActivity under the recordVO extra and starts that
 * screen.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped record's detail. The list position is one ahead of the records, so position 1
 * maps to index 0.
 */
class TradingItemClickListener implements AdapterView.OnItemClickListener {

	final TradingActivity activity;

	TradingItemClickListener(TradingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, TradingDetailActivity.class);
		intent.putExtra("recordVO", activity.adapter.getRecord(position - 1));
		activity.startActivity(intent);
	}
}
