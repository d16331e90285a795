/*
 * Handles the recharge submission's response: both outcomes dismiss the shared LoadingHelper
 * dialog first. Success then re-queries the position count into the activity's refreshCallback and
 * shows the result page, while a fault shows the failure result.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Map;

class BalanceRechargeResultCallback implements ResponseCallback {
	final BalanceRechargeActivity activity;

	BalanceRechargeResultCallback(BalanceRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object obj, Map<String, String> header) {
		LoadingHelper.dismiss();
		AssetsManager.getInstance().queryPositionCount(activity.refreshCallback);
		activity.showResultPage(obj);
	}

	@Override
	public void faultHandler(Object errorMessage, Map<String, String> header) {
		LoadingHelper.dismiss();
		activity.showFailureResult();
	}
}
