/*
 * Handles the response that loads the positions list. A non-zero message code shows the server
 * message, or a generic one if there is none, together with the error view. Otherwise it parses
 * the items for the activity's assetType and builds a new adapter that carries the diffDays value
 * as rolloverDays. It then shows either the list with an updated header or the empty view.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.assets.AssetsFixItemVO;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Map;

class AssetsFixCallback implements ResponseCallback {

	final AssetsFixActivity activity;

	AssetsFixCallback(AssetsFixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object data, Map<String, String> headers) {
		activity.refreshListView.onRefreshComplete();
		// A response can arrive without a transport error and still report failure through a
		// non-zero message code; that case is handled here like an error.
		if (BaseVO.getMessageCode(data) != 0) {
			String message = BaseVO.getMessage(data);
			activity.showShortToast((message == null) ? activity.getResources()
					.getString(R.string.tip_fault) : message);
			activity.refreshListView.showError();
		} else {
			activity.fixItems = AssetsFixItemVO.parsePositionRecordData(data,
					activity.assetType);
			int rolloverDays = BaseVO.getIntValue("diffDays", data);


			if (activity.fixItems == null || activity.fixItems.isEmpty()) {
				activity.refreshListView.showEmpty();
			} else {
				// A new adapter is created for each successful response, so the whole list is
				// replaced rather than merged.
				AssetsFixListAdapter adapter = new AssetsFixListAdapter(
						activity, activity.fixItems);
				adapter.rolloverDays = rolloverDays;
				activity.listView.setAdapter(adapter);
				activity.refreshListView.showContent();
				activity.updateHeader();
			}
		}
		// Runs after both branches, so the loading dialog is dismissed on success and on a
		// reported failure.
		LoadingHelper.dismiss();
	}

	@Override
	public void faultHandler(Object data, Map<String, String> headers) {
		activity.refreshListView.onRefreshComplete();
		activity.showShortToast(activity.getResources().getString(
				R.string.tip_fault));
		// The error view appears only if no items were loaded before; otherwise the previous list
		// stays visible.
		if (activity.fixItems == null || activity.fixItems.isEmpty()) {
			activity.refreshListView.showError();
		}
		LoadingHelper.dismiss();
	}
}
