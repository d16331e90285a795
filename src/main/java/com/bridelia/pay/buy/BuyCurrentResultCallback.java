/*
 * Handles the reply to a current-product purchase. Both paths first dismiss the loading dialog.
 * Success then shows the deal result and asks AssetsManager for a fresh assets summary, while
 * failure shows the failure result.
 */
package com.bridelia.pay.buy;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Map;

class BuyCurrentResultCallback implements ResponseCallback {
	final BuyCurrentActivity activity;

	BuyCurrentResultCallback(BuyCurrentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object obj, Map<String, String> attributes) {
		LoadingHelper.dismiss();
		// 显示结果
		activity.showDealResult(obj);
		AssetsManager.getInstance().queryAssetsSummary();
	}

	@Override
	public void faultHandler(Object obj, Map<String, String> attributes) {
		LoadingHelper.dismiss();
		// 显示失败
		activity.showFailureResult();
	}
}
