/*
 * Reloads BankListInUserCenterActivity's data when the list is pulled to refresh, passing false,
 * unlike the retry button's loadData(true).
 */
package com.bridelia.pay.user.bank;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BankListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	final BankListInUserCenterActivity activity;

	BankListRefreshListener(BankListInUserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> ptr) {
		activity.loadData(false);
	}

}
