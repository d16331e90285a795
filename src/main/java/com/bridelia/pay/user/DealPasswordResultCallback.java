/*
 * Handles the reply to the trade password change request for the activity it holds, hiding the
 * loading indicator first in every case. A message code of 0 counts as success: it shows a toast,
 * clears the inputs and goes back. Any other code shows the server's message, and a fault shows
 * the generic fault tip.
 */
package com.bridelia.pay.user;

import com.bridelia.data.core.BaseVO;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * @description 修改交易密码请求的回调
 */
class DealPasswordResultCallback implements com.bridelia.data.core.ResponseCallback {
    
    final UserModifyDealPasswordActivity activity;
    
    DealPasswordResultCallback(UserModifyDealPasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void resultHandler(Object returnObj, Map<String, String> header) {
        activity.hideLoading();
        if (BaseVO.getMessageCode((JSONObject) returnObj) == 0) {
            activity.showShortToast("成功修改交易密码");
            activity.clearInputs();
            activity.onBackPressed();
        } else {
            activity.showShortToast(BaseVO.getMessage(returnObj));
        }
    }
    
    @Override
    public void faultHandler(Object returnObj, Map<String, String> header) {
        activity.hideLoading();
        activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
    }
}
