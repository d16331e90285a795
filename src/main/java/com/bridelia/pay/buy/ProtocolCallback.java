/*
 * Shows the product agreement. Both results dismiss the shared loading dialog. Success parses the
 * payload's agreement string as HTML into the activity's content text, while failure leaves the
 * text unchanged.
 */
package com.bridelia.pay.buy;

import android.text.Html;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.common.LoadingHelper;

import java.util.Map;

/**
 * 产品协议请求回调
 *
 */
class ProtocolCallback implements ResponseCallback {
	
	final BuyProtocalActivity activity;
	
	ProtocolCallback(BuyProtocalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object payLoad, Map<String, String> attributes) {
		LoadingHelper.dismiss();
		String htmlText = BaseVO.getStringValue("agreement", payLoad);
		// 设置协议内容
		activity.contentText.setText(Html.fromHtml(htmlText));
	}

	@Override
	public void faultHandler(Object errorObj, Map<String, String> attributes) {
		LoadingHelper.dismiss();
	}

}
