/*
 * Handles the bind-card confirmation reply for UserBindCardConfirmActivity, and both handlers hide
 * the loading view first. A zero message code refreshes the cached user from the reply, shows a
 * toast and starts either MainActivity or the activity named by startActivityName, passing the
 * bank number and a refresh marker. Any other code, or a fault, only shows a message.
 */
package com.bridelia.pay.user;

import android.content.Intent;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 确认绑卡的返回数据
 *
 */
class BindCardConfirmCallback implements ResponseCallback {

    final UserBindCardConfirmActivity activity;

    BindCardConfirmCallback(UserBindCardConfirmActivity _activity) {
        activity = _activity;
    }

    @Override
    public void resultHandler(Object ret, Map<String, String> _returnParams) {
        activity.hideLoading();
        JSONObject jo = (JSONObject) ret;

        int retcode = BaseVO.getMessageCode(jo);
        if (retcode == 0) {
            UserVO userVO = new UserVO(jo);
            if (userVO != null) {
                UserManager.getInstance().updateUserInfo(userVO);
            }

            activity.showShortToast("\u64cd\u4f5c\u6210\u529f");
            Intent intent = new Intent();
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to the top,
            // drops the screens above it and delivers this intent to that instance instead of
            // stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The receiver gets a refreshBank extra whose value equals its key, plus the
            // activity's bankNo.
            intent.putExtra("refreshBank", "refreshBank");
            intent.putExtra("bankNo", activity.bankNo);

            if (activity.isFromLoginRegister) {
                intent.setClass(activity, MainActivity.class);
                activity.startActivity(intent);
            } else {
                // When the flow is not from login or registration and startActivityName is null or
                // empty, no screen is started and the user stays here after the toast.
                if (activity.startActivityName != null && activity.startActivityName.length() > 0) {
                    intent.setClassName(activity, activity.startActivityName);
                    activity.startActivity(intent);
                }
            }
        } else {
            activity.showLongToast(BaseVO.getMessage(ret));
        }
    }

    @Override
    public void faultHandler(Object ret, Map<String, String> _returnParams) {
        activity.hideLoading();
        activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
    }
}
