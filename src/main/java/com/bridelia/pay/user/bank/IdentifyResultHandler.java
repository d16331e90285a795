/*
 * Processes the identity submission reply for UserIdentifyTakePicturesActivity. A code of 0 opens
 * the success page and marks identification as under way in UserManager. Other codes show the
 * server message and open the failure page, and a fault opens that page with no toast.
 */
package com.bridelia.pay.user.bank;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;

import java.util.Map;

import org.json.JSONObject;

class IdentifyResultHandler implements ResponseCallback {

	final UserIdentifyTakePicturesActivity activity;

	IdentifyResultHandler(UserIdentifyTakePicturesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headers) {
		JSONObject jobj = (JSONObject) response;
		if (BaseVO.getMessageCode(jobj) == 0) {
			activity.openResultPage(true);
			UserManager.getInstance().updateOperateCode(UserVO.INDENTIFICATION_STATE_UNDER_WAY);
		} else {
			activity.showShortToast(BaseVO.getMessage(jobj));
			activity.openResultPage(false);
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> headers) {
		activity.openResultPage(false);
	}

}
