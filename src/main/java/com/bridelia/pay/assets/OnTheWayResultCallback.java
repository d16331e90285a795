/*
 * Handles the on-the-way list response, and every path first ends the pull-refresh animation and
 * hides loading. A code 0 response has its "data" array parsed into the activity's items and shown
 * through a fresh adapter, or the empty state when there are none. Other codes and faults show a
 * toast and the error state.
 */
package com.bridelia.pay.assets;

import android.util.Log;

import com.bridelia.data.assets.OnthewayItemVO;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OnTheWayResultCallback implements ResponseCallback {

	final AssetsOnTheWayAcitivity activity;

	OnTheWayResultCallback(AssetsOnTheWayAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object result, Map<String, String> header) {
		activity.pullRefreshList.onRefreshComplete();
		activity.hideLoading();
		if (BaseVO.getMessageCode(result) == 0) {
			JSONObject json = (JSONObject) result;
			try {
				JSONArray dataJsonArray = json.getJSONArray("data");
				// Stored on the activity even when null or empty, replacing any earlier list.
				activity.items = (List<OnthewayItemVO>) BaseVO.parseList(dataJsonArray, OnthewayItemVO.class);

				OnTheWayListAdapter adapter = new OnTheWayListAdapter(activity);
				if (activity.items != null && !activity.items.isEmpty()) {
					adapter.setItems(activity.items);
					activity.refreshableList.setAdapter(adapter);
					activity.pullRefreshList.showContent();
				} else {
					activity.pullRefreshList.showEmpty();
				}
			} catch (JSONException e) {
				Log.e(getClass().toString(), e.getMessage(), e);
			}
		} else {
			String message = BaseVO.getMessage(result);
			// Falls back to the generic tip_fault string when the response carries no message.
			if (message == null) {
				message = activity.getResources().getString(R.string.tip_fault);
			}
			activity.showShortToast(message);
			activity.pullRefreshList.showError();
		}
	}

	@Override
	public void faultHandler(Object errorMessage, Map<String, String> header) {
		activity.pullRefreshList.onRefreshComplete();
		activity.hideLoading();
		activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
		activity.pullRefreshList.showError();
	}
}
