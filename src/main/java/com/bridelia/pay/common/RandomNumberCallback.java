/*
 * Turns the random-number response into a call on one of BaseActivity's hooks, after dismissing
 * the loading dialog.
 */
package com.bridelia.pay.common;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class RandomNumberCallback implements ResponseCallback {
	final BaseActivity activity;
	RandomNumberCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object vo, Map<String, String> outMap) {
		LoadingHelper.dismiss();

		String number = BaseVO.getStringValue("randomNumber", vo);
		String token = BaseVO.getStringValue("randomToken", vo);
		
		// A successful reply with a missing or empty number is treated as a fault, and
		// onRandomNumberFault gets null rather than the response.
		if(number == null || "".equals(number)) {
			activity.onRandomNumberFault(null);
		} else {
			activity.onRandomNumberReceived(number, token);
		}
		
	}

	@Override
	public void faultHandler(Object vo, Map<String, String> outMap) {
		LoadingHelper.dismiss();
		activity.onRandomNumberFault(vo);
	}
}
