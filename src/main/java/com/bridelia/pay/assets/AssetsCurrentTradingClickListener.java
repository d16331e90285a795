/*
 * Opens TradingCurrentActivity with profitType set to PROFIT_TYPE_A, then records an analytics
 * event with a fixed id through MobclickAgent.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class AssetsCurrentTradingClickListener implements View.OnClickListener {

	final AssetsCurrentActivity activity;
	
	AssetsCurrentTradingClickListener(AssetsCurrentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, TradingCurrentActivity.class);
		intent.putExtra("profitType", TradingCurrentActivity.PROFIT_TYPE_A);
		activity.startActivity(intent);
		MobclickAgent.onEvent(activity, "1412");
	}

}
