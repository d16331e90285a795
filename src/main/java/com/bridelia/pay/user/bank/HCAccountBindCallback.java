package com.bridelia.pay.user.bank;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

class HCAccountBindCallback implements ResponseCallback {

	final BankAddHCAccountActivity activity;

	HCAccountBindCallback(BankAddHCAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headers) {
		activity.hideLoading();
		JSONObject jobj = (JSONObject) response;
		// On code 0, queryBankCard runs with activity.bankInfo's bank number before the success page
		// opens. Any other code shows the failure page with no message.
		if (BaseVO.getMessageCode(jobj) == 0) {//bind bank
			activity.queryBankCard(activity.bankInfo.bankNo);
			activity.showResultPage(true);
		} else {
			activity.showResultPage(false);
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> headers) {
		activity.hideLoading();
		activity.showResultPage(false);
	}

}
