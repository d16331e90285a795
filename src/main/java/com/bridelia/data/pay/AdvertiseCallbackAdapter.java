/*
 * Passes the advertisement query's reply to the PayDataManager it was built with: on success the
 * result goes to parseAdvertises and is logged, and on failure the reply is only logged, so the
 * manager's lists stay as they were.
 */
package com.bridelia.data.pay;

import android.util.Log;

import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class AdvertiseCallbackAdapter implements ResponseCallback {
    final PayDataManager advertiseModel;

    AdvertiseCallbackAdapter(PayDataManager advertiseModel) {
        this.advertiseModel = advertiseModel;
    }

    @Override
    public void resultHandler(Object result, Map<String, String> info) {
        advertiseModel.parseAdvertises(result);
        Log.i("AdvertiseModel", "获取互动广告列表成功");
    }

    @Override
    public void faultHandler(Object result, Map<String, String> info) {
    	Log.i("AdvertiseModel", "获取互动广告列表失败");			
    }

}
