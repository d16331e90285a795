/*
 * Click handler for AssetsBalanceListActivity's list. It fetches the tapped entry from the
 * activity's adapter, puts it in an intent for AssetsBalanceDetailActivity under the recordVO
 * extra and starts that screen.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped entry's detail. The list position is one ahead of the entries, so position 1
 * maps to index 0.
 */
class AssetsBalanceItemClickListener implements AdapterView.OnItemClickListener {

	final AssetsBalanceListActivity activity;

	AssetsBalanceItemClickListener(AssetsBalanceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, AssetsBalanceDetailActivity.class);
		intent.putExtra("recordVO", activity.adapter.getBalance(position - 1));
		activity.startActivity(intent);
	}
}
