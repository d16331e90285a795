/*
 * On a click, calls loadData(true) on the positions screen.
 */
package com.bridelia.pay.assets;

import android.view.View;

class AssetsFixRefreshClickListener implements View.OnClickListener {

	final AssetsFixActivity activity;

	AssetsFixRefreshClickListener(AssetsFixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadData(true);
	}

}
