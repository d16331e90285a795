/*
 * Reply handler for TransferActivity's fund-info request. It hides the loading box, then stores
 * the fee ratio and the last calculation time on the activity, or toasts the server's message.
 */
package com.bridelia.pay.buy;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 读取基金信息中的手续费率和上次计息时间
 */
class FundInfoCallback implements ResponseCallback {
	final TransferActivity activity;

	FundInfoCallback(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> params) {
		activity.hideLoading();
		if (BaseVO.getMessageCode(response) == 0) {
			JSONObject data = BaseVO.getJsonValue(response, "data");
			// getDoubleValue and getLongValue give 0 when data or the field is missing, so such a
			// reply sets both values to 0.
			activity.chargeRatio = BaseVO.getDoubleValue("chargeRatio", data);
			activity.lastCalcTime = BaseVO.getLongValue("lastCalcTime", data);
		} else {
			activity.showShortToast(BaseVO.getMessage(response));
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> params) {
		activity.hideLoading();
		activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
	}
}
