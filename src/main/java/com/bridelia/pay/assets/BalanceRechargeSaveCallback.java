/*
 * Parses a successful result into the shared AssetsManager before asking the activity to
 * refreshBankBalances, so the refresh reads the newly parsed data; faults are ignored and nothing
 * on screen changes.
 */
package com.bridelia.pay.assets;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class BalanceRechargeSaveCallback implements ResponseCallback {
	final BalanceRechargeActivity activity;

	BalanceRechargeSaveCallback(BalanceRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object result, Map<String, String> header) {
		AssetsManager.getInstance().parseAssets(result);
		activity.refreshBankBalances();
	}

	@Override
	public void faultHandler(Object errorMessage, Map<String, String> header) {
	}

}
