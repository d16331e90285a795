/*
 * Reports whether requesting the redeem SMS code worked: code 0 sets the activity's SMS-code state
 * to true. A non-zero code or a fault sets it to false, and only the non-zero case also toasts the
 * server's message.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

class RedeemSMSCodeResultCallback implements ResponseCallback{

	final RedeemSMSCodeActivity		activity;
	
	RedeemSMSCodeResultCallback(RedeemSMSCodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void resultHandler(Object result, Map<String, String> header) {
		JSONObject json= (JSONObject) result;
		//验证码获取成功
		if(BaseVO.getMessageCode(json)==0){
			activity.setGetSMSCodeState(true);
		} else {//验证码获取失败
			activity.setGetSMSCodeState(false);
			String message = BaseVO.getMessage(json);
			activity.showShortToast(message);
		}
	}

	@Override
	public void faultHandler(Object errMessage, Map<String, String> header) {
		activity.setGetSMSCodeState(false);
	}

}
