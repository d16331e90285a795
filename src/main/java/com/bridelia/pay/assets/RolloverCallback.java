/*
 * Reply handler for RolloverStopActivity's stop-rollover request. It toasts and closes the screen
 * on success and otherwise leaves the screen open.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

/**
 * Handles the reply to the stop-rollover request. Code 0 toasts success and closes the screen; any
 * other code toasts the server message and stays. A fault goes to onRandomNumberFault.
 */
class RolloverCallback implements ResponseCallback {

    final RolloverStopActivity activity;

    RolloverCallback(RolloverStopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void resultHandler(Object response, Map<String, String> args) {
        // The loading box is hidden before the code is checked, so it closes on success and on
        // error codes alike. On the fault path this is left to onRandomNumberFault.
        activity.hideLoading();
        if (BaseVO.getMessageCode(response) != 0) {
            activity.showShortToast(BaseVO.getMessage(response));
            return;
        }
        activity.showShortToast("滚存设置成功！");
        activity.finish();
    }

    @Override
    public void faultHandler(Object response, Map<String, String> args) {
        activity.onRandomNumberFault(response);
    }
}
