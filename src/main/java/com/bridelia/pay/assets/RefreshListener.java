/*
 * Pull-to-refresh listener for AssetsBankActivity's ListView. Each pull does nothing but call
 * loadData(false).
 */
package com.bridelia.pay.assets;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh reloads both bank lists without the loading box.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final AssetsBankActivity activity;

	RefreshListener(AssetsBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadData(false);
	}
}
