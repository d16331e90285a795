/*
 * Fills a BankListSpinner's bindCards from the bind-card reply and rebuilds its adapter. Both the
 * result path and the fault path end in rebuildAdapter, so the spinner always shows the current
 * bindCards.
 */
package com.bridelia.pay.buy;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;

import java.util.ArrayList;
import java.util.Map;

class BindCardListCallback implements ResponseCallback {
	/**
	 * The spinner whose list and adapter both handlers replace.
	 */
	final BankListSpinner spinner;

	BindCardListCallback(BankListSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void resultHandler(Object payLoad, Map<String, String> attributes) {
		AssetsManager.getInstance().parseBindCards(payLoad);
		// Only phone-bound cards are kept after parsing into AssetsManager.
		spinner.bindCards = AssetsManager.getInstance().getPhoneBindCards();
		spinner.rebuildAdapter();
	}

	@Override
	public void faultHandler(Object errorObj, Map<String, String> attributes) {
		// On failure the list is cleared, so no stale cards stay listed.
		spinner.bindCards = new ArrayList<>();
		spinner.rebuildAdapter();
	}
}
