/*
 * Reloads the user's bound cards for BindCardBankListSpinner. A successful reply is parsed by
 * AssetsManager and its phone-bound cards are copied into spinner.bankCards; both paths then call
 * updateAdapter.
 */
package com.bridelia.pay.user;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * 重载绑定的银行卡后的回调
 *
 */
class BindCardBankRefreshCallback implements ResponseCallback {

	final BindCardBankListSpinner spinner;

	BindCardBankRefreshCallback(BindCardBankListSpinner _spinner) {
		spinner = _spinner;
	}

	@Override
	public void resultHandler(Object ret, Map<String, String> _returnParams) {
		AssetsManager.getInstance().parseBindCards(ret);
		spinner.bankCards = AssetsManager.getInstance().getPhoneBindCards();
		spinner.updateAdapter();
	}

	@Override
	public void faultHandler(Object ret, Map<String, String> _returnParams) {
		// On failure the card list is replaced with an empty list rather than kept from an earlier
		// load, and the adapter is still rebuilt.
		spinner.bankCards = new ArrayList<>();
		spinner.updateAdapter();
	}
}
