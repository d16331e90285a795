/*
 * Keeps a voucher spinner current after a voucher-list request finishes. On success the response
 * is first parsed into the shared VoucherDataManager. On success or failure alike, the spinner's
 * adapter is then refreshed and its optional update listener is run.
 */
package com.bridelia.pay.buy;

import com.bridelia.data.assets.VoucherDataManager;
import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class VoucherListCallback implements ResponseCallback {
	final VoucherListSpinner spinner;

	VoucherListCallback(VoucherListSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void resultHandler(Object vo, Map<String, String> outMap) {
		// The adapter refresh below comes after parsing, so it shows the newly parsed list.
		VoucherDataManager.getInstance().parseVoucherList(vo, true);
		spinner.refreshAdapter();// 更新适配器
		if (spinner.updateListener != null) {
			spinner.updateListener.perform();
		}
	}

	@Override
	public void faultHandler(Object vo, Map<String, String> outMap) {
		spinner.refreshAdapter();// 更新适配器
		if (spinner.updateListener != null) {
			spinner.updateListener.perform();
		}
	}

}
