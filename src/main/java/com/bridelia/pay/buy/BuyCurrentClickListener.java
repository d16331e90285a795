/*
 * Checks the entered amount on click; only when validateAmount passes does it log analytics event
 * 1209 and show the activity's loading state.
 */
package com.bridelia.pay.buy;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class BuyCurrentClickListener implements View.OnClickListener {
	final BuyCurrentActivity activity;

	BuyCurrentClickListener(BuyCurrentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 验证金额输入等
		if (activity.validateAmount()) {
			MobclickAgent.onEvent(activity, "1209");
			// 等待购买
			activity.showLoading();
		}
	}
}
