package com.bridelia.pay.product;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the list; pull-up goes to the data source.
 */
class ProductListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final ProductListFragment fragment;
	
	ProductListRefreshListener(ProductListFragment fragment) {
		this.fragment = fragment;
	}

    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadData(false);
    }

    /**
     * Acts only when the data source is not on its last page; then it loads the next page with the
     * fragment's callback.
     */
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	if(fragment.dataSource != null && !fragment.dataSource.isLastPage()) {
    		fragment.dataSource.loadNextPage(fragment.requestCallback);
    	}
    }
}
