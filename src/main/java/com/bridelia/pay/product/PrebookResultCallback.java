/*
 * Reply handler for a prebook request. On success it shows a short toast through the adapter's
 * context, which must be a BaseActivity or the cast throws. faultHandler does nothing.
 */
package com.bridelia.pay.product;

import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.common.BaseActivity;

import java.util.Map;

class PrebookResultCallback implements ResponseCallback {
	final ProductListAdapter adapter;
	
	PrebookResultCallback(ProductListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void faultHandler(Object o, Map<String, String> args) {

	}

	@Override
	public void resultHandler(Object o, Map<String, String> args) {
		((BaseActivity)adapter.context).showShortToast("预约成功");
	}
}
