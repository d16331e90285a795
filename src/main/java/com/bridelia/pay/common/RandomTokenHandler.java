/*
 * Response callback for a random-number request made by a BaseFragment. Both paths first dismiss
 * the global loading dialog. Success passes the randomNumber and randomToken values from the
 * response to onRandomNumberReceived, and failure passes the raw data to onRandomNumberFault.
 */
package com.bridelia.pay.common;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class RandomTokenHandler implements ResponseCallback {
    final BaseFragment fragment;

    RandomTokenHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void resultHandler(Object data, Map<String, String> params) {
        LoadingHelper.dismiss();
        String randomNumber = BaseVO.getStringValue("randomNumber", data);
        String randomToken = BaseVO.getStringValue("randomToken", data);
        this.fragment.onRandomNumberReceived(randomNumber, randomToken);
    }

    @Override
    public void faultHandler(Object data, Map<String, String> params) {
        LoadingHelper.dismiss();
        this.fragment.onRandomNumberFault(data);
    }
}
