/*
 * Handles the set-new-password reply for UserLoginPasswordActivity, and both handlers hide the
 * loading view first. A zero message code shows a success toast and leaves through onBackPressed.
 * Any other code shows the server message and calls cancelTimer. A fault shows the tip_fault text
 * without touching the timer.
 */
package com.bridelia.pay.user;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设置新密码的返回数据
 *
 */
class SetPasswordResultCallback implements ResponseCallback {

    final UserLoginPasswordActivity activity;

    SetPasswordResultCallback(UserLoginPasswordActivity _activity) {
        activity = _activity;
    }

    @Override
    public void resultHandler(Object ret, Map<String, String> _returnParams) {
        activity.hideLoading();
        JSONObject jo = (JSONObject) ret;

        int retcode = BaseVO.getMessageCode(jo);
        if (retcode == 0) {
            activity.showShortToast("\u8bbe\u7f6e\u65b0\u5bc6\u7801\u6210\u529f");
            // Leaving through onBackPressed behaves as if the back key were pressed.
            activity.onBackPressed();
        } else {
            activity.showLongToast(BaseVO.getMessage(ret));
            activity.cancelTimer();
        }
    }

    @Override
    public void faultHandler(Object ret, Map<String, String> _returnParams) {
        activity.hideLoading();
        activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
    }
}
