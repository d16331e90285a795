/*
 * Handles the reply to a rollover settings request: loading is hidden first on every path, a
 * nonzero message code shows the server's message, and success shows a confirmation toast and then
 * hands off to postDelayedAction.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.Map;

class RolloverSettingCallback implements ResponseCallback {

    final RolloverSettingActivity activity;

    RolloverSettingCallback(RolloverSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void resultHandler(Object response, Map<String, String> args) {
        activity.hideLoading();
        if (BaseVO.getMessageCode(response) != 0) {
            activity.showShortToast(BaseVO.getMessage(response));
            return;
        }
        activity.showShortToast("滚存设置成功！");
        activity.postDelayedAction();
    }

    @Override
    public void faultHandler(Object response, Map<String, String> args) {
        activity.hideLoading();
        activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
    }
}
