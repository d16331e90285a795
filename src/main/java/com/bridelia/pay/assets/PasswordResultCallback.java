/*
 * Handles the response that loads the amounts for the password screen. On code 0 it copies
 * occurBalance and incomeBalance from the "data" object into the activity, enables the confirm
 * button and reveals the profit container. A non-zero code or a fault only shows a long
 * network-error toast, and a JSONException is swallowed, leaving the button as it was.
 */
package com.bridelia.pay.assets;

import android.view.View;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordResultCallback implements ResponseCallback {
	final AssetsPasswordActivity activity;

	PasswordResultCallback(AssetsPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object data, Map<String, String> header) {
		activity.hideLoading();
		if (BaseVO.getMessageCode(data) == 0) {
			try {
				data = ((JSONObject) data).get("data");
				// profitText shows incomeBalance with the 份 unit.
				activity.occurBalance = BaseVO.getStringValue("occurBalance", data);
				activity.incomeBalance = BaseVO.getStringValue("incomeBalance", data);
				activity.confirmButton.setEnabled(true);
				activity.profitText.setText(activity.incomeBalance + "份");
				activity.profitContainer.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
			}
		} else {
			activity.showLongToast("网络异常,请返回重试");
		}
	}

	@Override
	public void faultHandler(Object errorMessage, Map<String, String> header) {
		activity.hideLoading();
		activity.showLongToast("网络异常,请返回重试");

	}

}
