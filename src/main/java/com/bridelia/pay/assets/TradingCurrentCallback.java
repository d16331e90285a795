/*
 * Handles the reply to a current-profit records request and drives the pull-to-refresh list's
 * state. Both handlers first end the refresh and hide loading. On success the data array is parsed
 * into ProfitItemVO objects that replace the adapter's items as a whole, with no paging, and the
 * list switches to its empty or content view.
 */
package com.bridelia.pay.assets;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bridelia.data.assets.ProfitItemVO;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class TradingCurrentCallback implements ResponseCallback {

    final TradingCurrentActivity activity;

    TradingCurrentCallback(TradingCurrentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void resultHandler(Object response, Map<String, String> arg1) {
        activity.pullToRefreshList.onRefreshComplete();
        activity.hideLoading();
        JSONObject json = (JSONObject) response;

        if (BaseVO.getMessageCode(response) != 0) {
            String message = BaseVO.getMessage(response);
            if (message == null) {
                message = activity.getResources().getString(R.string.tip_fault);
            }

            activity.showShortToast(message);
            // The error view is shown only when nothing is loaded, so a failed refresh keeps
            // earlier rows visible.
            if (activity.adapter.items == null || activity.adapter.items.isEmpty()) {
                activity.pullToRefreshList.showError();
            }
            return;
        }

        try {
            // Parse failures, including a missing data key, are logged and leave the adapter and
            // the list's view state unchanged.
            JSONArray data = (JSONArray) json.get("data");
            List<ProfitItemVO> records = JSON.parseArray(data.toString(), ProfitItemVO.class);
            activity.adapter.items = records;
            activity.adapter.notifyDataSetChanged();
            if (records == null || records.isEmpty()) {
                activity.pullToRefreshList.showEmpty();// 没有记录
            } else {
                activity.pullToRefreshList.showContent();
            }
        } catch (Exception e) {
            Log.e(this.getClass().toString(), e.getMessage(), e);
        }
    }

    @Override
    public void faultHandler(Object response, Map<String, String> args) {
        activity.pullToRefreshList.onRefreshComplete();
        activity.hideLoading();
        activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
        if (activity.adapter.items == null || activity.adapter.items.isEmpty()) {
            activity.pullToRefreshList.showError();
        }
    }
}
