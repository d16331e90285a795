/*
 * Handles the reply to a verification-code request for UserLoginPasswordActivity. A zero message
 * code shows a sent toast. A non-zero code shows the server message, and a fault shows the
 * tip_fault text; both call cancelTimer on the activity whose countDownTimer SendCodeClickListener
 * started.
 */
package com.bridelia.pay.user;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 重发验证码返回的数据
 *
 */
class SendCodeResultCallback implements ResponseCallback {

	final UserLoginPasswordActivity activity;

	SendCodeResultCallback(UserLoginPasswordActivity _activity) {
		activity = _activity;
	}

	@Override
	public void resultHandler(Object ret, Map<String, String> _returnParams) {
		JSONObject jo = (JSONObject) ret;
		if (BaseVO.getMessageCode(jo) == 0) {
			activity.showShortToast("\u5df2\u53d1\u9001\u9a8c\u8bc1\u7801");
		} else {
			activity.showShortToast(BaseVO.getMessage(jo));
			activity.cancelTimer();
		}
	}

	@Override
	public void faultHandler(Object ret, Map<String, String> _returnParams) {
		activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
		activity.cancelTimer();
	}
}
