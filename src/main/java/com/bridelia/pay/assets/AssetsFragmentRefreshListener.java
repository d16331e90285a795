/*
 * Pull-to-refresh handler for the assets fragment's scroll view; a pull only delegates to the
 * fragment's registerDataListener, so what gets reloaded is decided there.
 */
package com.bridelia.pay.assets;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AssetsFragmentRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	final AssetsFragment fragment;

	AssetsFragmentRefreshListener(AssetsFragment assetsFragment) {
		this.fragment = assetsFragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		fragment.registerDataListener();
	}

}
