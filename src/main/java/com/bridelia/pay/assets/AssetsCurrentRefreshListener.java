/*
 * A pull on the scroll view reloads the current-assets screen through refreshData(false).
 */
package com.bridelia.pay.assets;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AssetsCurrentRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	final AssetsCurrentActivity activity;
	
	AssetsCurrentRefreshListener(AssetsCurrentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		activity.refreshData(false);
	}

}
