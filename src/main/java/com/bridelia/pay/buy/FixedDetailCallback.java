/*
 * Loads the fixed product detail into BuyFixedActivity. Both paths hide the loading state. Success
 * wraps the payload in a FundFixedDetailVO and redraws the product view, while failure shows a
 * retry toast.
 */
package com.bridelia.pay.buy;

import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.FundFixedDetailVO;

import java.util.Map;

class FixedDetailCallback implements ResponseCallback {

	final BuyFixedActivity activity;

	FixedDetailCallback(BuyFixedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object obj, Map<String, String> attributes) {
		activity.hideLoading();
		activity.product = new FundFixedDetailVO(obj);
		activity.updateProductView();
	}

	@Override
	public void faultHandler(Object obj, Map<String, String> attributes) {
		activity.hideLoading();
		activity.showShortToast("获取产品信息失败，请稍后再试");
	}
}
