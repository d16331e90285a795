/*
 * Handles the reply to the open-account request from BankSetPasswordActivity. Loading is hidden on
 * every path, and message code 0 builds a UserVO from the JSON reply. Other codes show the
 * server's message in a long toast, while network faults show the fixed tip_fault string.
 */
package com.bridelia.pay.user.bank;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

class BankSetPasswordOpenAccountCallback implements ResponseCallback{

	final BankSetPasswordActivity activity;

	BankSetPasswordOpenAccountCallback(BankSetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headers) {
		activity.hideLoading();
		// The success path expects the response to be a JSONObject; any other type throws
		// ClassCastException here.
		JSONObject jobj = (JSONObject) response;
		if (BaseVO.getMessageCode(jobj) == 0) {// 处理成功
			UserVO vo = new UserVO(jobj);
			if (null != vo) {
				// updateUserInfo runs before callPayPlugin, so the plugin starts with the user
				// record from this reply. Business errors and faults only show a message and never
				// open the plugin.
				UserManager.getInstance().updateUserInfo(vo);
				activity.callPayPlugin();
			}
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
