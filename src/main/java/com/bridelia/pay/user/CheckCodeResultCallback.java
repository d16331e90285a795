/*
 * Receives the reply to the verification-code request that UserRegisterActivity sends, and tells
 * the user the outcome in a toast.
 */
package com.bridelia.pay.user;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

class CheckCodeResultCallback implements ResponseCallback {
	
	final UserRegisterActivity activity;
	
	CheckCodeResultCallback(final UserRegisterActivity activity){
		
		this.activity = activity;
	}
	
	@Override
	public void resultHandler(Object jsonResponse, Map<String, String> headers) {

        // A message code of 0 means success. Any other code shows the server's own message and
        // resets the countdown, so the code button can be pressed again.
        if(BaseVO.getMessageCode((JSONObject)jsonResponse) == 0){
            activity.showShortToast("已发送验证码");
        }else{
            activity.showShortToast(BaseVO.getMessage((JSONObject)jsonResponse));
            activity.resetCheckCodeTimer();
        }
	}

	@Override
	public void faultHandler(Object jsonResponse, Map<String, String> headers) {
		
		// A fault resets the countdown the same way a nonzero message code does.
		activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
		activity.resetCheckCodeTimer();
	}
}
