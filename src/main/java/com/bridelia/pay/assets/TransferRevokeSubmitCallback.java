/*
 * Handles the reply to a revoke submission, hiding loading first in every case. A nonzero message
 * code shows the server's message; on success the whole reply is cached in the AssetsDataStore
 * singleton before TransferRevokeResultActivity is started.
 */
package com.bridelia.pay.assets;

import android.content.Intent;

import com.bridelia.data.assets.AssetsDataStore;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.Map;

import org.json.JSONObject;

class TransferRevokeSubmitCallback implements ResponseCallback {

    final TransferRevokeActivity activity;

    TransferRevokeSubmitCallback(TransferRevokeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void resultHandler(Object response, Map<String, String> args) {
        this.activity.hideLoading();
        if (BaseVO.getMessageCode(response) != 0) {
            this.activity.showShortToast(BaseVO.getMessage(response));
        } else {
            //缓存dataprovide
            AssetsDataStore.getInstance().setData((JSONObject) response);
            Intent intent = new Intent();
            intent.setClass(this.activity, TransferRevokeResultActivity.class);
            // REORDER_TO_FRONT brings an already running result activity to the front instead of
            // stacking a new instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
        }
    }

    @Override
    public void faultHandler(Object response, Map<String, String> args) {
        this.activity.hideLoading();
        this.activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
    }
}
