/*
 * Processes the SMS-confirmed user reply for BankSMSCodeForFinanceActivity, hiding loading first.
 * A code of 0 stores a new UserVO built from the reply, shows a success toast and hands a refresh
 * intent to jumpAfterSuccess. Failures only show a toast.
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

class BankSmsCodeUserCallback implements ResponseCallback {

	final BankSMSCodeForFinanceActivity activity;

	BankSmsCodeUserCallback(BankSMSCodeForFinanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headers) {
		activity.hideLoading();
		JSONObject jobj = (JSONObject) response;
		if (BaseVO.getMessageCode(jobj) == 0) {
			UserVO user = new UserVO(jobj);
			UserManager.getInstance().updateUserInfo(user);
			
			activity.showShortToast("操作成功");
			
			// The intent carries the refreshBank flag and the card's bankNo; jumpAfterSuccess
			// decides where it goes.
			Intent intent = new Intent();
			intent.putExtra("refreshBank", "refreshBank");// 刷新标志
			intent.putExtra("bankNo", activity.bankInfo.bankNo);
			activity.jumpAfterSuccess(intent);
		} else { // 处理业务异常
			activity.showLongToast(BaseVO.getMessage(response));
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> headers) {
		activity.hideLoading();
		activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
	}

}
