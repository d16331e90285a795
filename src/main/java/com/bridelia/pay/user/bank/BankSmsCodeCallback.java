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
		// Both outcomes open the result page, and a business error shows the server message first.
		// A network fault opens the failure page, then shows a generic tip.
		if (BaseVO.getMessageCode(jobj) == 0) {// 处理成功
			activity.openResultPage(true);
		} else { // 处理业务异常
			activity.showShortToast(BaseVO.getMessage(jobj));
			activity.openResultPage(false);
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> headers) {
		activity.hideLoading();
		activity.openResultPage(false);
		activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
	}

}
