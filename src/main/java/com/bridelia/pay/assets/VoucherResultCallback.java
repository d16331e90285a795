/*
 * Handles a voucher-list response for either tab. The result is parsed into VoucherDataManager
 * under the kind the giveStatus header names, and the list is redrawn only if the activity still
 * shows that tab. A fault toasts and falls back to cached vouchers for the current tab, or to the
 * error state when none are cached.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.assets.VoucherDataManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Map;

class VoucherResultCallback implements ResponseCallback {

	final AssetsVoucherActivity activity;

	VoucherResultCallback(AssetsVoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object result, Map<String, String> header) {
		activity.pullToRefreshList.onRefreshComplete();
		LoadingHelper.dismiss();
		// The header, not the activity's usable flag, decides where the result is stored; a value
		// of "1" means usable vouchers.
		boolean loadUsableVouchers = "1".equals(header.get("giveStatus"));
		VoucherDataManager.getInstance().parseVouchers(result, loadUsableVouchers);
		// 用户在加载过程中是否切换了tab
		if (loadUsableVouchers == activity.usable) {
			// 加载成功后，刷新列表
			if (activity.usable) {
				activity.showVouchers(VoucherDataManager.getInstance().getUsableVouchers());
			} else {
				activity.showVouchers(VoucherDataManager.getInstance().getUnusableVouchers());
			}
		}
	}

	@Override
	public void faultHandler(Object errorMessage, Map<String, String> header) {
		activity.pullToRefreshList.onRefreshComplete();
		LoadingHelper.dismiss();
		activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
		if (activity.usable) {
			if (VoucherDataManager.getInstance().hasUsableVouchers()) {
				activity.showVouchers(VoucherDataManager.getInstance().getUsableVouchers());
			} else {
				activity.pullToRefreshList.showError();
			}
		} else {
			if (VoucherDataManager.getInstance().hasUnusableVouchers()) {
				activity.showVouchers(VoucherDataManager.getInstance().getUnusableVouchers());
			} else {
				activity.pullToRefreshList.showError();
			}
		}
	}

}
