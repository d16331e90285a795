/*
 * Receives the online bank-list query for BindCardBankListSpinner. On success AssetsManager parses
 * the reply and its online-pay bank list is copied into spinner.bankInfos; on a fault an empty
 * list is set instead. Both paths then rebuild the adapter.
 */
package com.bridelia.pay.user;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * 线上银行列表查询后的回调
 *
 */
class BindCardBankListCallback implements ResponseCallback {

	final BindCardBankListSpinner spinner;

	BindCardBankListCallback(BindCardBankListSpinner _spinner) {
		spinner = _spinner;
	}

	@Override
	public void resultHandler(Object ret, Map<String, String> _returnParams) {
		AssetsManager.getInstance().parseBankList(ret);
		spinner.bankInfos = AssetsManager.getInstance().getOnlinePayBanks();
		spinner.updateAdapter();
	}

	@Override
	public void faultHandler(Object ret, Map<String, String> _returnParams) {
		// An empty list rather than null is set, so updateAdapter still gets a usable list after a
		// failed request.
		spinner.bankInfos = new ArrayList<>();
		spinner.updateAdapter();
	}
}
