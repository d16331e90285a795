/*
 * Turns the password submission's response into a BuyResultActivity launch with type "14". Code 0
 * sets isSuccess true with a fixed acceptance text under resultText. Any other code sets isSuccess
 * false with the server message under message.
 */
package com.bridelia.pay.assets;

import android.content.Intent;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BuyResultActivity;

import java.util.Map;

class PasswordSubmitCallback implements ResponseCallback {
	final AssetsPasswordActivity activity;

	PasswordSubmitCallback(AssetsPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object obj, Map<String, String> header) {
		String text;
		Intent intent = new Intent();
		if (BaseVO.getMessageCode(obj) == 0) {
			intent.putExtra("isSuccess", true);
			text = "您的预约赎回已受理,结果将于3个工作日内返回.敬请留意";
			intent.putExtra("resultText", text);
		} else {
			intent.putExtra("isSuccess", false);
			text = BaseVO.getMessage(obj);
			intent.putExtra("message", text);
		}

		// Refreshes the assets summary on both branches before the result page opens.
		AssetsManager.getInstance().queryAssetsSummary();

		intent.putExtra("type", "14");
		intent.setClass(activity, BuyResultActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void faultHandler(Object errorMessage, Map<String, String> header) {
		Intent intent = new Intent();
		intent.putExtra("isSuccess", false);
		String message = activity.getResources().getString(R.string.tip_fault);
		intent.putExtra("message", message);
		intent.putExtra("type", "14");
		intent.setClass(activity, BuyResultActivity.class);
		// Only the fault path reorders an existing result activity to the front rather than
		// starting another; the success path starts it without flags.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
}
