/*
 * Loads the redeem limit for the redeem screen: the result's "data" object becomes the activity's
 * RedeemLimitVO before updateRedeemState re-evaluates the screen. A fault only hides loading and
 * sets fixed T+1 working-day arrival texts.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.assets.RedeemLimitVO;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

class BalanceRedeemResultCallback implements ResponseCallback {
	final BalanceRedeemActivity activity;

	BalanceRedeemResultCallback(BalanceRedeemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object result, Map<String, String> header) {
		activity.hideLoading();
		JSONObject json = BaseVO.getJsonValue(result, "data");
		activity.redeemLimit = new RedeemLimitVO(json);
		activity.updateRedeemState();
	}

	@Override
	public void faultHandler(Object errorMessage, Map<String, String> header) {
		activity.hideLoading();
		activity.arrivalTimeText.setText("T+1工作日到账");
		activity.arrivalTip = "预计T+1工作日";
	}

}
