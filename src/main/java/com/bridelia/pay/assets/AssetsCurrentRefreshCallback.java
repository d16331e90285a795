/*
 * Handles the pull-to-refresh on the current-assets screen. On success it parses the assets
 * through AssetsManager, updates the summary, and then ends the refresh animation. On failure only
 * the animation ends, so the old summary stays.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class AssetsCurrentRefreshCallback implements ResponseCallback {

	final AssetsCurrentActivity activity;
	
	AssetsCurrentRefreshCallback(AssetsCurrentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void resultHandler(Object data, Map<String, String> headers) {
		AssetsManager.getInstance().parseAssets(data);
		activity.updateSummary();
		activity.refreshScrollView.onRefreshComplete();
	}

	@Override
	public void faultHandler(Object data, Map<String, String> headers) {
		activity.refreshScrollView.onRefreshComplete();
	}

}
