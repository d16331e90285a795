/*
 * Click handler that reloads the on-the-way screen via loadData(true); the pull-to-refresh path
 * passes false.
 */
package com.bridelia.pay.assets;

import android.view.View;

class OnTheWayClickListener implements View.OnClickListener {

	final AssetsOnTheWayAcitivity activity;

	OnTheWayClickListener(AssetsOnTheWayAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadData(true);
	}
}
