/*
 * Loads the transfers that can be revoked and binds them to the revoke screen's list. Both
 * handlers end the pull-to-refresh first and dismiss the loading dialog last. On success the data
 * array becomes revocableList, and that same list object is given to the adapter, so selection
 * toggles made through revocableList show in the rows; the adapter is created on the first
 * non-empty result and set on the list view each time.
 */
package com.bridelia.pay.assets;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bridelia.data.assets.RevocableTransferVO;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TransferRevokeListCallback implements ResponseCallback {

    final TransferRevokeActivity activity;

    TransferRevokeListCallback(TransferRevokeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void resultHandler(Object response, Map<String, String> params) {
        this.activity.pullToRefreshList.onRefreshComplete();
        if (BaseVO.getMessageCode(response) != 0) {
            String message = BaseVO.getMessage(response);
            if (message == null) {
                message = activity.getResources().getString(R.string.tip_fault);
            }
            this.activity.showShortToast(message);
            // A server error shows the error view even when rows are already loaded, unlike
            // faultHandler.
            this.activity.pullToRefreshList.showError();
        } else {
            JSONObject json = (JSONObject) response;
            try {
                JSONArray data = (JSONArray) json.get("data");
                this.activity.revocableList = JSON.parseArray(data.toString(), RevocableTransferVO.class);
            } catch (JSONException e) {
                Log.e("TransferRevokeActivity", "JSON parse fail");
            }
            if (null == this.activity.revocableList || this.activity.revocableList.isEmpty()) {
                this.activity.pullToRefreshList.showEmpty();// 没有记录
            } else {
                if (null != this.activity.adapter) {
                    this.activity.adapter.items = this.activity.revocableList;
                } else {
                    this.activity.adapter = new TransferRevokeAdapter(this.activity);
                    this.activity.adapter.items = this.activity.revocableList;
                }
                this.activity.listView.setAdapter(this.activity.adapter);
                this.activity.pullToRefreshList.showContent();
            }
        }
        // Runs after either branch so the dialog closes whether the reply was an error or data.
        LoadingHelper.dismiss();
    }

    @Override
    public void faultHandler(Object response, Map<String, String> args) {
        this.activity.pullToRefreshList.onRefreshComplete();
        this.activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
        if (activity.revocableList == null || activity.revocableList.isEmpty()) {
            this.activity.pullToRefreshList.showError();
        }
        LoadingHelper.dismiss();
    }
}
