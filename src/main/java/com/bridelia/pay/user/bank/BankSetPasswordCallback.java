package com.bridelia.pay.user.bank;

import android.content.Intent;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;

import java.util.Map;

import org.json.JSONObject;

/**
 * Handles the bind-card response for BankSetPasswordActivity; the loading dialog is hidden on
 * every path.
 */
class BankSetPasswordCallback implements ResponseCallback {
	final BankSetPasswordActivity activity;
	
	BankSetPasswordCallback(BankSetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headerMap) {
		activity.hideLoading();
		JSONObject jsonObj = (JSONObject) response;
		int resultCode = BaseVO.getMessageCode(jsonObj);
		// Code 0 means success: the account status becomes 1 and an intent with the refresh flag
		// and bank number goes back through jumpAfterSet. Any other code, or a fault, shows the
		// same toast.
		if (resultCode == 0) { // 绑卡成功后更新账户状态
			UserManager.getInstance().updateAccountStatus(UserVO.USER_STATUS_OPEN_ACCOUNT_AND_BINGING);
			Intent i = new Intent();
			i.putExtra("refreshBank", "refreshBank");
			i.putExtra("bankNo", activity.bankInfo.bankNo);
			activity.jumpAfterSet(i);
		} else {
			activity.showLongToast("绑卡失败，请联系客服处理！");
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> headerMap) {
		activity.hideLoading();
		activity.showLongToast("绑卡失败，请联系客服处理！");
	}

}
