/*
 * Callback for AssetsBankActivity's bank-card request. It ends the refresh first on every path. On
 * code 0 it parses the cards into the shared AssetsManager, copies its online-pay banks to the
 * activity and rebuilds the list.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.Map;

/**
 * Takes the user's bank cards from the /user/banks reply. The refresh count goes up before the
 * list is rebuilt, so the list waits for the other request of the pair.
 */
class BankCallback implements ResponseCallback {

	final AssetsBankActivity activity;

	BankCallback(AssetsBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headers) {
		activity.finishRefresh();
		if (BaseVO.getMessageCode(response) == 0) {
			AssetsManager.getInstance().parseBankList(response);
			activity.userBankInfos = AssetsManager.getInstance().getOnlinePayBanks();
			activity.refreshBankList();
		} else {
			// Any other code toasts the server's message and leaves userBankInfos unchanged.
			activity.showLongToast(BaseVO.getMessage(response));
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> headers) {
		activity.finishRefresh();
		activity.showShortToast(activity.getResources().getString(R.string.tip_fault));
	}
}
