/*
 * Handles one page of balance records. It copies the paging fields from the response into the
 * activity, then either appends the parsed page to the existing records (page above 1) or replaces
 * them (page 1). It then gives the shared list to the adapter and chooses the content, empty or
 * error state. Whether the offline type is selected decides both how the response is parsed and
 * whether the adapter shows dates only.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.assets.AssetsBalanceListVO;
import com.bridelia.data.assets.AssetsBalanceVO;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.LoadingHelper;
import com.bridelia.util.CollectionUtil;

import java.util.List;
import java.util.Map;

class AssetsBalanceListCallback implements ResponseCallback {
	
	final AssetsBalanceListActivity activity;
	
	AssetsBalanceListCallback(AssetsBalanceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object data, Map<String, String> headers) {
		activity.listView.onRefreshComplete();
		LoadingHelper.dismiss();
		// The scroll listener compares the page index and total pages stored here to decide
		// whether to fetch another page.
		activity.pageIndex = BaseVO.getIntValue("currentPage", data);
		activity.pageSize = BaseVO.getIntValue("pageSize", data);
		activity.totalPages = BaseVO.getIntValue("totalPage", data);

		boolean isOffline = AssetsBalanceVO.TYPE_OFFLINE.equals(activity.currentType);
		if (activity.pageIndex > 1) {
			// A later page is appended to the same list object the adapter already holds, so
			// notifying is enough to show it. If records is still null, the page is dropped.
			List<AssetsBalanceVO> list = (new AssetsBalanceListVO(data, isOffline)).list;
			if (activity.records != null && list != null) {
				activity.records.addAll(list);
			}

		} else {
			activity.records = (new AssetsBalanceListVO(data, isOffline)).list;
		}

		// This is recomputed on every response, so switching between offline and other types
		// changes the date format on the next redraw.
		activity.adapter.dateOnly = AssetsBalanceVO.TYPE_OFFLINE.equals(activity.currentType);
		if (activity.records != null && !activity.records.isEmpty()) {
			activity.listView.showContent();
			activity.adapter.setBalances(activity.records);
			activity.adapter.notifyDataSetChanged();
		} else {
			// An empty page 1 replaces the list, so the empty view shows; otherwise it shows only
			// when the adapter had nothing before, so an empty later response keeps the rows.
			if (activity.pageIndex <= 1 || activity.adapter.getBalances() == null
					|| (activity.adapter.getBalances() != null && activity.adapter.getBalances().isEmpty())) {
				activity.listView.showEmpty();
			}

			activity.adapter.setBalances(activity.records);
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void faultHandler(Object data, Map<String, String> headers) {
		activity.listView.onRefreshComplete();
		activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
		
		// The error view replaces the list only when nothing is shown yet; rows already loaded
		// stay visible under the toast.
		if (CollectionUtil.isEmpty(activity.adapter.getBalances())) {
			activity.listView.showError();
		}
		 
		// The loading dialog is dismissed only if it is open; the success path dismisses it
		// without checking.
		if (LoadingHelper.isShowing()) {
			LoadingHelper.dismiss();
		}
	}

}
