/*
 * Scroll listener that asks the activity for the next page when scrolling comes to rest with the
 * last row visible and pageIndex is still below totalPages.
 */
package com.bridelia.pay.assets;

import android.widget.AbsListView;

class AssetsBalanceScrollListener implements android.widget.AbsListView.OnScrollListener {

	final AssetsBalanceListActivity activity;
	
	AssetsBalanceScrollListener(AssetsBalanceListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the transition to idle is checked, so a fling that passes the bottom loads at most
		// once, after it stops.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            //数据已经滑动到底部
            if(activity.innerListView.getLastVisiblePosition()==(activity.innerListView.getCount()-1)){
                //判断是否有下一页，如果有，则加载下一页
            	if (activity.pageIndex < activity.totalPages) {
                    activity.loadNextPage();
            	}
            }
        }
	}

	/**
	 * Scroll-state changes are the only trigger, so per-frame scroll events are deliberately
	 * ignored.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
