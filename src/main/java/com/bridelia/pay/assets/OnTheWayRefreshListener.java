/*
 * Pull-to-refresh handler for the on-the-way list view; each pull calls loadData(false), unlike
 * the click listener's loadData(true).
 */
package com.bridelia.pay.assets;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class OnTheWayRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final AssetsOnTheWayAcitivity activity;

	OnTheWayRefreshListener(AssetsOnTheWayAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadData(false);
	}
}
