/*
 * Fills a BankListSpinner with banks when the bank-list request answers. On success the shared
 * AssetsManager parses the payload. On failure a toast shows and the spinner gets an empty list.
 * Both paths rebuild the adapter.
 */
package com.bridelia.pay.buy;

import android.widget.Toast;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * BankListSpinner 的回调函数
 */
class BankListCallback implements ResponseCallback {
	final BankListSpinner spinner;
	
	BankListCallback(BankListSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void resultHandler(Object payLoad, Map<String, String> attributes) {
		AssetsManager.getInstance().parseBankList(payLoad);
		// The list is read back from the AssetsManager singleton, so it must be parsed on the line
		// above first.
		spinner.bankList = AssetsManager.getInstance().bankList;
		spinner.rebuildAdapter();
	}

	@Override
	public void faultHandler(Object errorObj, Map<String, String> attributes) {
		Toast.makeText(spinner.context, "获取银行列表失败", Toast.LENGTH_SHORT).show();
		spinner.bankList = new ArrayList<>();
		spinner.rebuildAdapter();
	}

}
