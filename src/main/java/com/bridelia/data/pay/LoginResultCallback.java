/*
 * Handles the response to the token login started by DeepLinkHandler. On a zero message code it
 * makes the returned user current and opens the handler's pending link. Any other code, and any
 * fault, opens nothing.
 */
package com.bridelia.data.pay;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;

import java.util.Map;

import org.json.JSONObject;

class LoginResultCallback implements ResponseCallback {
    final DeepLinkHandler owner;

    LoginResultCallback(DeepLinkHandler owner) {
        this.owner = owner;
    }

    @Override
    public void resultHandler(Object responseObject,
                              Map<String, String> resolveHeaders) {
        JSONObject responseJSONObject = (JSONObject) responseObject;
        int messageCode = BaseVO.getMessageCode(responseJSONObject);
        if (messageCode == 0) {
            UserManager.getInstance().setCurrentUser(
                    new UserVO(BaseVO.getJsonValue(responseJSONObject, "user")), true);
            // Called only after setCurrentUser, so the page opens with the new user already in
            // place.
            owner.openDetailPage(owner.pendingUri);
        }
    }

    @Override
    public void faultHandler(Object responseObject,
                             Map<String, String> resolveHeaders) {
    }
}
