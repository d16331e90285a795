/*
 * A pull on the list reloads the positions through loadData(false), whereas the retry click uses
 * true.
 */
package com.bridelia.pay.assets;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AssetsFixRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final AssetsFixActivity activity;
	
	AssetsFixRefreshListener(AssetsFixActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadData(false);
	}

}
