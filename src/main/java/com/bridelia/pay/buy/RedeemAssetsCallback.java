/*
 * Reply handler for RedeemCurrentActivity's assets request. A result is parsed into the shared
 * AssetsManager and the balance is refreshed, with no message code checked. A fault does nothing.
 */
package com.bridelia.pay.buy;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

/**
 * 活宝资产请求回调
 *
 */
class RedeemAssetsCallback implements ResponseCallback {
	final RedeemCurrentActivity activity;
	
	RedeemAssetsCallback(RedeemCurrentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void resultHandler(Object obj, Map<String, String> attributes) {
		// The result is parsed into the shared AssetsManager before refreshBalance reads it. On
		// failure the shown balance is left as it was.
		AssetsManager.getInstance().parseAssets(obj);
		activity.refreshBalance();
	}

	@Override
	public void faultHandler(Object errorObj, Map<String, String> attributes) {
	}
}
