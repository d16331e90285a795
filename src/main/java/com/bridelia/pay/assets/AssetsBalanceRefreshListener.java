/*
 * Pull-to-refresh handler for the balance screen's scroll view: each pull asks the shared
 * AssetsManager to query the position count again and report to the activity's balanceListener.
 */
package com.bridelia.pay.assets;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bridelia.data.assets.AssetsManager;

class AssetsBalanceRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	final AssetsBalanceActivity activity;

	AssetsBalanceRefreshListener(AssetsBalanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshScrollView) {
		AssetsManager.getInstance().queryPositionCount(activity.balanceListener);

	}
}
