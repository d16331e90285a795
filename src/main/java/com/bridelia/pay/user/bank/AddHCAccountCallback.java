/*
 * Routes the reply that should carry a random number and token to BankAddHCAccountActivity,
 * dismissing the loading indicator before either outcome.
 */
package com.bridelia.pay.user.bank;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Map;

class AddHCAccountCallback implements ResponseCallback {

	final BankAddHCAccountActivity activity;

	AddHCAccountCallback(BankAddHCAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headers) {
		LoadingHelper.dismiss();
		String randomNumber = BaseVO.getStringValue("randomNumber", response);
		String randomToken = BaseVO.getStringValue("randomToken", response);
		// A null and an empty randomNumber are treated alike and reported with a null payload,
		// while faultHandler passes the raw response; randomToken is forwarded without any check.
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
