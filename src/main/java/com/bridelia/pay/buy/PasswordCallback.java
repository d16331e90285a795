/*
 * Ends the request of the password step. Both results hide the loading state first. Success then
 * hands the payload to showDealResult, and failure calls showFault.
 */
package com.bridelia.pay.buy;

import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class PasswordCallback implements ResponseCallback {
	
	final PasswordActivity activity;
	
	PasswordCallback(PasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object obj, Map<String, String> attributes) {
		// 隐藏等待状态
		activity.hideLoading();
		
		activity.showDealResult(obj);
	}

	@Override
	public void faultHandler(Object obj, Map<String, String> attributes) {
		// 隐藏等待状态
		activity.hideLoading();
		activity.showFault();
	}

}
