/*
 * Handles the server reply to a login-password change for UserModifyLoginPasswordActivity. The
 * result path and the fault path both hide the loading indicator before anything else.
 */
package com.bridelia.pay.user;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

class ModifyPasswordResultCallback implements	ResponseCallback {
	
	final UserModifyLoginPasswordActivity activity;
	
	ModifyPasswordResultCallback(final UserModifyLoginPasswordActivity activity){
		
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object jsonResponse, Map<String, String> headers) {
		
		activity.hideLoading();
        // Code 0 is success: the inputs are cleared before the screen is left through
        // onBackPressed. Any other code shows the server message and keeps the user on the screen.
        if(BaseVO.getMessageCode((JSONObject)jsonResponse) == 0){
            activity.showShortToast("修改密码成功");
            activity.clearInputs();
            activity.onBackPressed();
        }else{
            activity.showShortToast(BaseVO.getMessage(jsonResponse));
        }
		
	}

	@Override
	public void faultHandler(Object jsonResponse, Map<String, String> headers) {
		
		activity.hideLoading();
        activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
		
	}

}
