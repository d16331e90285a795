/*
 * Handles the trading history response. It stops the refresh indicator and the loading dialog,
 * stores the parsed list on the activity, and reverses its order in place. It then shows the
 * no-data image if the list is empty and rebuilds the chart from that list.
 */
package com.bridelia.pay.assets;

import android.view.View;

import com.bridelia.data.assets.TradingListVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Collections;
import java.util.Map;

class AssetsCurrentTradingCallback implements ResponseCallback {

	final AssetsCurrentActivity activity;

	AssetsCurrentTradingCallback(AssetsCurrentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void resultHandler(Object data, Map<String, String> headers) {
		activity.refreshScrollView.onRefreshComplete();
		LoadingHelper.dismiss();

		activity.tradingList = new TradingListVO(data);
		// Reverses the parsed list in place before the chart is built, so the chart reads the
		// entries in the opposite order from the response.
		Collections.reverse(activity.tradingList.list);
		activity.noDataImage.setVisibility(activity.tradingList.getCount() == 0 ? View.VISIBLE : View.GONE);

		// Clearing the container first keeps repeated refreshes from stacking charts. addXLabels
		// runs after the new chart is added.
		activity.container.removeAllViews();
		activity.container.addView(activity.createChartView());
		activity.addXLabels();
	}

	@Override
	public void faultHandler(Object data, Map<String, String> headers) {
		LoadingHelper.dismiss();
		activity.refreshScrollView.onRefreshComplete();
	}

}
