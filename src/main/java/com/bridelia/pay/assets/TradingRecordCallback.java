/*
 * Merges each page of trading records into the activity's recordList and updates the list view.
 * Page 1, or a missing list, replaces recordList; later pages append to its list, which the
 * adapter already holds, so only a redraw is needed. Only page 1 chooses between the empty and
 * content views and hands the list to the adapter.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.assets.AssetsRecordListVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Map;

class TradingRecordCallback implements ResponseCallback {

    final TradingActivity activity;

    TradingRecordCallback(TradingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void resultHandler(Object response, Map<String, String> arg1) {
        activity.pullToRefreshList.onRefreshComplete();
        LoadingHelper.dismiss();
        AssetsRecordListVO newData = new AssetsRecordListVO(response);

        // E.g. with 20 records loaded and pageIndex 2, a reply of 20 more leaves one list of 40.
        if (activity.pageIndex == 1 || activity.recordList == null || activity.recordList.list == null) {
            activity.recordList = newData;
        } else if (null != newData.list) {
            activity.recordList.list.addAll(newData.list);
        }

        if (null != activity.recordList) {
            if (activity.pageIndex > 1) {
                activity.adapter.notifyDataSetChanged();
            } else {
                if (activity.recordList.list.isEmpty()) {
                    activity.pullToRefreshList.showEmpty();// 没有记录
                } else {
                    activity.pullToRefreshList.showContent();
                    activity.adapter.setRecords(activity.recordList.list);
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void faultHandler(Object response, Map<String, String> args) {
        activity.pullToRefreshList.onRefreshComplete();
        LoadingHelper.dismiss();
        // The error view appears only when nothing is loaded; the fault toast shows in every case.
        if (activity.recordList == null || activity.recordList.list == null || activity.recordList.list.isEmpty()) {
            activity.pullToRefreshList.showError();
        }
        activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
    }
}
