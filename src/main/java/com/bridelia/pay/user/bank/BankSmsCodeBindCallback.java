package com.bridelia.pay.user.bank;

import android.content.Intent;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 银行卡绑定短信验证码回调
 * 
 */
class BankSmsCodeBindCallback implements ResponseCallback {

	final BankSMSCodeForFinanceActivity activity;

	BankSmsCodeBindCallback(BankSMSCodeForFinanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headers) {
		activity.hideLoading();
		JSONObject jobj = (JSONObject) response;
		// On code 0 the intent carries "refreshBank" and the bank number. It is sent only when
		// startActivityName is non-empty; otherwise openResultPage(true) runs and the intent goes
		// unused.
		if (BaseVO.getMessageCode(jobj) == 0) {// 处理成功
			Intent intent = new Intent();
			// CLEAR_TOP with SINGLE_TOP delivers the intent to an existing instance of the target
			// rather than creating a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("refreshBank", "refreshBank");// 刷新标志
			intent.putExtra("bankNo", activity.bankInfo.bankNo);
			if ((activity.startActivityName != null)
					&& (activity.startActivityName.length() > 0)) {
				intent.setClassName(activity, activity.startActivityName);
				activity.startActivity(intent);
			} else {
				activity.openResultPage(true);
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
