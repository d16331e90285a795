/*
 * Processes the card deletion reply for BankDetailActivity. A code of 0 shows a success toast and
 * returns to the card list, any other code shows the server message, and a fault asks the user to
 * check the network.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Map;

import org.json.JSONObject;

class DeleteBankCallback implements ResponseCallback {

	final BankDetailActivity activity;

	DeleteBankCallback(BankDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headers) {
		JSONObject json = (JSONObject) response;
		LoadingHelper.dismiss();
		if (BaseVO.getMessageCode(json) == 0) {
			Intent intent = new Intent();
			activity.showShortToast("删除成功！");
			// CLEAR_TOP with SINGLE_TOP returns to an existing list screen and removes the detail
			// screens above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(activity, BankListInUserCenterActivity.class);
			activity.startActivity(intent);
		} else {
			activity.showShortToast("删除失败: " + BaseVO.getMessage(json));
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> headers) {
		activity.showShortToast("删除失败：请检查网络后重试！");
		LoadingHelper.dismiss();
	}

}
