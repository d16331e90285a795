/*
 * Processes the bind-card reply for BankAddBankCardActivity. Loading is dismissed, and a code of 0
 * with a non-empty userSerialNo inside the message object starts the UnionPay flow with that
 * value.
 */
package com.bridelia.pay.user.bank;

import android.util.Log;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class BindCardCallback implements ResponseCallback {

	final BankAddBankCardActivity activity;

	BindCardCallback(BankAddBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headers) {
		LoadingHelper.dismiss();
		JSONObject jobj = (JSONObject) response;
		if (BaseVO.getMessageCode(jobj) == 0) {
			try {
				JSONObject message = jobj.getJSONObject("message");
				String userSerialNo = BaseVO.getStringValue("userSerialNo",
						message);
				// A code of 0 without a userSerialNo shows the server message instead of starting
				// payment.
				if ((userSerialNo == null) || ("".equals(userSerialNo))) {
					activity.showLongToast(BaseVO.getMessage(response));
				} else {
					activity.startUnionPay(userSerialNo);
				}
			} catch (JSONException e) {
				Log.d("BankAddBankCardActivity", "Bind card exception");
			}
		} else {
			activity.showLongToast(BaseVO.getMessage(response));
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> headers) {
		LoadingHelper.dismiss();
		activity.showLongToast(activity.getResources().getString(
				R.string.tip_fault));
	}

}
