/*
 * Reply handler for RedeemCurrentActivity's buy-limit request. A result is parsed into the shared
 * AssetsManager and the limit tip is updated. A fault only closes the loading box, which leaves
 * the old tip showing.
 */
package com.bridelia.pay.buy;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

/**
 * Handles the buy-limit reply for a RedeemCurrentActivity. The loading box is hidden on both
 * success and failure.
 */
class RedeemLimitCallback implements ResponseCallback {
	final RedeemCurrentActivity activity;
	
	RedeemLimitCallback(RedeemCurrentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object vo, Map<String, String> outMap) {
		activity.hideLoading();
		// The limit is parsed before refreshLimitTip, so the tip shows the new value.
		AssetsManager.getInstance().parseBuyLimit(vo);
		activity.refreshLimitTip();
	}

	@Override
	public void faultHandler(Object vo, Map<String, String> outMap) {
		activity.hideLoading();
	}
}
