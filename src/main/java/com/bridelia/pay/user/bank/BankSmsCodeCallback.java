package com.bridelia.pay.user.bank;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

class BankSmsCodeCallback implements ResponseCallback {

	final BankSMSCodeForFinanceActivity activity;

	BankSmsCodeCallback(BankSMSCodeForFinanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headers) {
		JSONObject jobj = (JSONObject) response;
		activity.hideLoading();
		// The outcome only updates the SMS tip; a failed send also resets the countdown. A business
		// error shows the server message first, a network fault a generic tip.
		if (BaseVO.getMessageCode(jobj) == 0) {// 处理成功
			activity.showSmsTip(true);
		} else { // 处理业务异常
			activity.showShortToast(BaseVO.getMessage(jobj));
			activity.showSmsTip(false);
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> headers) {
		activity.hideLoading();
		activity.showSmsTip(false);
		activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
	}

}
