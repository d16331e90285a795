/*
 * Handles the registration reply for UserRegisterActivity. On success it makes the new user
 * current in UserManager and asks whether to bind a card. On failure it shows the server message.
 */
package com.bridelia.pay.user;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

class RegisterResultCallback implements ResponseCallback {
	
	final UserRegisterActivity activity;
	RegisterResultCallback(final UserRegisterActivity activity){
		
		this.activity = activity;
	}

    @Override
    public void resultHandler(Object jsonResponse, Map<String, String> headers) {

        activity.hideLoading();
        JSONObject rsp = (JSONObject)jsonResponse;
        if(BaseVO.getMessageCode(rsp) == 0){
            // The UserVO is built from the whole reply JSON, and it is set as current before the
            // prompt dialog appears.
            UserManager.getInstance().setCurrentUser(new UserVO(rsp), true);
            activity.showBindCardPrompt();
            activity.showShortToast("注册成功");
        }else{
            activity.showLongToast(BaseVO.getMessage(jsonResponse));
            // The countdown is reset only for failures reported by the server; the fault path
            // below leaves it running.
            activity.resetCheckCodeTimer();
        }
    }

    @Override
    public void faultHandler(Object jsonResponse, Map<String, String> headers) {
        activity.hideLoading();
        activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
    }

}
