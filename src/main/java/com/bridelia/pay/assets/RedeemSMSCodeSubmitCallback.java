/*
 * Handles the SMS-code redeem submission, and both outcomes dismiss the LoadingHelper dialog.
 * Success shows the result page for the raw response, then re-queries the assets summary and buy
 * limit. A fault shows the failure result.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Map;

class RedeemSMSCodeSubmitCallback implements ResponseCallback{

	final RedeemSMSCodeActivity		activity;
	
	RedeemSMSCodeSubmitCallback(RedeemSMSCodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void resultHandler(Object result, Map<String, String> header) {
		LoadingHelper.dismiss();
		activity.showResultPage(result);
		AssetsManager.getInstance().queryAssetsSummary();
		AssetsManager.getInstance().queryBuyLimit();
	}

	@Override
	public void faultHandler(Object errorMessage, Map<String, String> header) {
		LoadingHelper.dismiss();
		activity.showFailureResult();
	}

}
