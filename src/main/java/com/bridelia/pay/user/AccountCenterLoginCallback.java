/*
 * Handles the server reply that confirms the user's credentials for AccountCenterActivity's
 * gesture-password setting. A zero message code calls onHandPasswordResult. Any other code, or a
 * transport fault, shows a toast and may call resetSwitch. The loading indicator is dismissed on
 * every path.
 */
package com.bridelia.pay.user;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 保存手势密码后，确认用户密码或手机验证状态后的回调
 *
 */
class AccountCenterLoginCallback implements ResponseCallback {

	final AccountCenterActivity activity;

	AccountCenterLoginCallback(AccountCenterActivity _activity) {
		activity = _activity;
	}

	@Override
	public void resultHandler(Object ret, Map<String, String> _returnParams) {
		JSONObject jObject = (JSONObject) ret;
		LoadingHelper.dismiss();
		if (BaseVO.getMessageCode(jObject) == 0) {
			activity.onHandPasswordResult();
		} else {
			// resetSwitch runs here only when modifyHandPasswordFlag is false, whereas
			// faultHandler below calls it whatever the flag says.
			if(!activity.modifyHandPasswordFlag){
				activity.resetSwitch();
			}
			activity.showShortToast("\u767b\u5f55\u5931\u8d25: " + BaseVO.getMessage(jObject));
		}
	}

	@Override
	public void faultHandler(Object ret, Map<String, String> _returnParams) {
		activity.resetSwitch();
		activity.showShortToast("\u767b\u5f55\u5931\u8d25\uff1a\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5\uff01");
		LoadingHelper.dismiss();
	}

}
