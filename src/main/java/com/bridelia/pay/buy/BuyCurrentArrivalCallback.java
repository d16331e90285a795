/*
 * Writes the expected arrival date into the activity's date text, taken from the payload's
 * arrivalTime and formatted as yyyy-MM-dd, with only the date drawn in red. A failed request
 * leaves the text as it was.
 */
package com.bridelia.pay.buy;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.util.DateUtil;

import java.util.Map;

class BuyCurrentArrivalCallback implements ResponseCallback {
	final BuyCurrentActivity activity;

	BuyCurrentArrivalCallback(BuyCurrentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object payLoad, Map<String, String> attributes) {
		String revenueTime = DateUtil.format(BaseVO.getLongValue("arrivalTime", payLoad), "yyyy-MM-dd");
		String text = "提交成功后，预计您将在" + revenueTime + "看到收益或用活宝购买其他示例平台产品。";
		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffff0000);
		int start = "提交成功后，预计您将在".length();
		int end = "提交成功后，预计您将在".length();
		// start and end are both the prefix length, 11 characters, so with a 10-character date the
		// red span runs from 11 to 21 and covers exactly the date.
		spannable.setSpan(redSpan, start, end + revenueTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		activity.dateText.setText(spannable);
	}

	@Override
	public void faultHandler(Object errorObj, Map<String, String> attributes) {
	}

}
