/*
 * Routes the add-card reply to BankAddBankCardActivity, dismissing the loading indicator before
 * either handler reports back.
 */
package com.bridelia.pay.user.bank;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Map;

class AddBankCardCallback implements ResponseCallback {

	final BankAddBankCardActivity activity;

	AddBankCardCallback(BankAddBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headers) {
		LoadingHelper.dismiss();
		String randomNumber = BaseVO.getStringValue("randomNumber", response);
		String randomToken = BaseVO.getStringValue("randomToken", response);
		// A reply without a randomNumber, or with an empty one, counts as a fault. It passes null
		// because there is no fault payload, unlike faultHandler, which forwards the response.
		if ((randomNumber == null) || ("".equals(randomNumber))) {
			activity.onRandomNumberFault(null);
		} else {
			activity.onRandomNumberReceived(randomNumber, randomToken);
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> headers) {
		LoadingHelper.dismiss();
		activity.onRandomNumberFault(response);
	}

}
