/*
 * Handles the response to a password-verification request for HczfVerifyPswActivity, and hides its
 * loading indicator on every outcome.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

class HczfVerifyPswCallback implements ResponseCallback {
	final HczfVerifyPswActivity activity;
	
	HczfVerifyPswCallback(HczfVerifyPswActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headerMap) {
		activity.hideLoading();
		JSONObject jsonObj = (JSONObject) response;
		int resultCode = BaseVO.getMessageCode(jsonObj);
		// On code 0, the returned user data replaces the stored user, and an intent with the
		// refresh flag and bank number goes back through jumpAfterVerify. Other codes show the
		// server's message, while a fault shows a generic string resource.
		if (resultCode == 0) {
			UserVO user = new UserVO(jsonObj);
			if (user != null) {
				UserManager.getInstance().updateUserInfo(user);
			}
			activity.showShortToast("操作成功");
			Intent i = new Intent();
			i.putExtra("refreshBank", "refreshBank");
			i.putExtra("bankNo", activity.bankInfo.bankNo);
			activity.jumpAfterVerify(i);
		} else {
			activity.showLongToast(BaseVO.getMessage(response));
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> headerMap) {
		activity.hideLoading();
		activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
	}

}
