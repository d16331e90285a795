/*
 * On a pull on the list, resets paging to the first page and reloads, passing false to
 * loadRecords, whereas spinner selection and the retry click pass true.
 */
package com.bridelia.pay.assets;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AssetsBalanceListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final AssetsBalanceListActivity activity;
	
	AssetsBalanceListRefreshListener(AssetsBalanceListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.pageIndex = 1;
		activity.loadRecords(false);
	}

}
