/*
 * Ends a transfer submission: both paths hide loading, then a reply of any message code goes
 * unchecked to showTransferResult, while a fault goes to showFailure.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class TransferSubmitCallback implements ResponseCallback {

    final TransferActivity activity;

    TransferSubmitCallback(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void resultHandler(Object response, Map<String, String> params) {
        this.activity.hideLoading();
        this.activity.showTransferResult(response);
    }

    @Override
    public void faultHandler(Object response, Map<String, String> params) {
        this.activity.hideLoading();
        this.activity.showFailure();
    }
}
