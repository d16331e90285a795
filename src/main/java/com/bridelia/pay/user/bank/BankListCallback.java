/*
 * Processes the bank list reply for BankListInUserCenterActivity. Each handler ends the refresh
 * state first. A code of 0 loads the online-pay banks through AssetsManager and redraws, and
 * failures show a toast and the error view.
 */
package com.bridelia.pay.user.bank;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.pay.R;

import java.util.ArrayList;
import java.util.Map;

class BankListCallback implements ResponseCallback {

	final BankListInUserCenterActivity activity;

	BankListCallback(BankListInUserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headers) {
		activity.onRefreshDone();
		if (BaseVO.getMessageCode(response) == 0) {// 处理成功
			AssetsManager.getInstance().parseBankList(response);
			activity.bankList = AssetsManager.getInstance().getOnlinePayBanks();
			activity.refreshList();
		} else { // 处理业务异常
			activity.showLongToast(BaseVO.getMessage(response));
			// A business error replaces bankList with an empty list, whereas a network fault
			// leaves the previous list in place.
			activity.bankList = new ArrayList<BankInfoVO>();
			activity.pullRefreshList.showError();
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> headers) {
		activity.onRefreshDone();
		activity.showShortToast(activity.getResources().getString(
				R.string.tip_fault));
		activity.pullRefreshList.showError();
	}

}
