/*
 * Hands the submit request's reply to TransferActivity: either outcome hides the loading indicator
 * first, then success passes the raw response to showSubmitResult and a fault calls showFailure.
 */
package com.bridelia.pay.buy;

import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class SubmitCallback implements ResponseCallback {
	final TransferActivity activity;

	SubmitCallback(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> params) {
		activity.hideLoading();
		activity.showSubmitResult(response);
	}

	@Override
	public void faultHandler(Object response, Map<String, String> params) {
		activity.hideLoading();
		activity.showFailure();
	}
}
