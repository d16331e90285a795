/*
 * Handles the bind-card reply. Loading is hidden first; message code 0 stores the returned user
 * and then branches on the bank chosen earlier in bankCardInfo. Other codes show the server
 * message, and network faults show a fixed tip.
 */
package com.bridelia.pay.user;

import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 绑卡结果：成功后更新用户信息；HCZF 直接返回，其他银行启动银联支付，支付结果回到 onActivityResult
 */
class BindNewCardResultCallback implements ResponseCallback {

	final UserBindNewBankCardActivity activity;

	BindNewCardResultCallback(UserBindNewBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object ret, Map<String, String> headers) {
		activity.hideLoading();
		if (BaseVO.getMessageCode(ret) == 0) {
			// The user info is updated before branching, so both paths see the new record,
			// including the userSerialNo read below.
			UserManager.getInstance().updateUserInfo(new UserVO((JSONObject) ret));
			// Nothing is paid for an HCZF account: it is open once the server answers.
			if ("HCZF".equals(activity.bankCardInfo.bankNo)) {
				activity.showShortToast("操作成功");
				activity.returnToStartActivity();
				return;
			}
			// The user serial number is the UnionPay tn; -1 means the plugin must be installed.
			int rc = com.b.a.a(activity, null, null, UserManager.getInstance().currentUser.userSerialNo,
					AppConfig.getInstance().getConfig("yinlianMode"));
			if (rc == -1) {
				com.b.a.a(activity);
			}
		} else {
			// A business error leaves the page open and shows the server's message.
			activity.showLongToast(BaseVO.getMessage(ret));
		}
	}

	@Override
	public void faultHandler(Object ret, Map<String, String> headers) {
		activity.hideLoading();
		activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
	}
}
