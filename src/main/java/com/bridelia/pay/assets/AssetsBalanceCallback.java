/*
 * Handles the response to an assets balance request. On success it stops the pull-to-refresh
 * indicator, lets the shared AssetsManager parse the payload, and then asks the activity to redraw
 * its balance. On failure it stops the indicator and shows a short error toast.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.data.assets.AssetsManager;

import java.util.Map;

class AssetsBalanceCallback implements ResponseCallback {

	final AssetsBalanceActivity activity;

	AssetsBalanceCallback(AssetsBalanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object data, Map<String, String> headers) {
		activity.refreshView.onRefreshComplete();
		// Parsing has to happen before refreshBalance, so the activity reads the new figures and
		// not the previous ones.
		AssetsManager.getInstance().parseAssets(data);
		activity.refreshBalance();
	}

	@Override
	public void faultHandler(Object data, Map<String, String> headers) {
		activity.refreshView.onRefreshComplete();
		activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
	}
}
