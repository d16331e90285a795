/*
 * Ends a successful bank wait. When the message code is 0, it replaces the current user with the
 * response's "user" object. It then tells the recharge listener whether that code was 0.
 */
package com.bridelia.data.assets;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;

import java.util.Map;

import org.json.JSONObject;

class UserRefreshCallback implements ResponseCallback {
    final AssetsManager manager;

    UserRefreshCallback(AssetsManager manager) {
        this.manager = manager;
    }

    @Override
    public void resultHandler(Object json, Map<String, String> datas) {
        JSONObject jsob = (JSONObject) json;

        if (BaseVO.getMessageCode(jsob) == 0) {
            JSONObject userJson = BaseVO.getJsonValue(jsob, "user");
            UserManager.getInstance().setCurrentUser(new UserVO(userJson), true);
        }

        if (manager.rechargeListener != null) {
            manager.rechargeListener.onResult(BaseVO.getMessageCode(jsob) == 0);
        }
    }

    @Override
    public void faultHandler(Object json, Map<String, String> datas) {
        // A failed user request is reported as a failed recharge, even though the bank was found.
        if (manager.rechargeListener != null) {
            manager.rechargeListener.onResult(false);
        }
    }
}
