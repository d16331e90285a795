/*
 * Handles the reply to the open-account request sent by UserOpenAccountActivity.submitBindCard,
 * and hides the loading indicator on every path.
 */
package com.bridelia.pay.user;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

class OpenAccountResultCallback implements ResponseCallback {
	
	final UserOpenAccountActivity activity;
	OpenAccountResultCallback(final UserOpenAccountActivity activity){
		
		this.activity = activity;
		
	}

    @Override
    public void resultHandler(Object jsonResponse, Map<String, String> headers) {

        activity.hideLoading();
        JSONObject rsp = (JSONObject)jsonResponse;
        if(BaseVO.getMessageCode(rsp) == 0){

            // The user record is rebuilt from the reply and stored before startUnionPay runs,
            // because that method reads userSerialNo from UserManager's current user.
            UserVO userVO = new UserVO(rsp);
            if(userVO != null){
                UserManager.getInstance().updateUserInfo(userVO);

                activity.startUnionPay();
            }
        }else{
            // Failures reported by the server show the server message in a long toast. Faults show
            // the generic tip_fault string in a short toast instead.
            activity.showLongToast(BaseVO.getMessage(jsonResponse));
        }
    }

    @Override
    public void faultHandler(Object jsonResponse, Map<String, String> headers) {
        activity.hideLoading();
        activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
    }
}
