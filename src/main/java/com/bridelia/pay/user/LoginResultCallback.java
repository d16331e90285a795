/*
 * Handles the login reply for UserLoginActivity. A zero message code builds a UserVO from the
 * reply, stores it as the current user, records event "1604", finishes the login and shows a
 * success toast; any other code shows the server message in a long toast. A fault shows the
 * tip_fault text. The loading indicator is dismissed on every path.
 */
package com.bridelia.pay.user;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;
import com.bridelia.pay.common.LoadingHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登录的返回数据回调
 *
 */
class LoginResultCallback implements ResponseCallback {
    final UserLoginActivity activity;

    LoginResultCallback(UserLoginActivity _activity) {
        activity = _activity;
    }

    @Override
    public void resultHandler(Object ret, Map<String, String> _returnParams) {
        JSONObject jo = (JSONObject) ret;

        LoadingHelper.dismiss();
        int retcode = BaseVO.getMessageCode(jo);
        if (retcode == 0) {
            UserVO userVO = new UserVO(jo);
            // The user is stored before finishLogin(true), so anything finishLogin triggers can
            // already read the current user from UserManager.
            UserManager.getInstance().setCurrentUser(userVO, true);
            MobclickAgent.onEvent(activity, "1604");
            activity.finishLogin(true);
            activity.showShortToast("\u767b\u5f55\u6210\u529f\uff01");
        } else {
            activity.showLongToast("\u767b\u5f55\u5931\u8d25: " +  BaseVO.getMessage(jo));
        }
    }

    @Override
    public void faultHandler(Object ret, Map<String, String> _returnParams) {
        activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
        LoadingHelper.dismiss();
    }

}
