/*
 * Opens TradingCurrentActivity with profitType set to PROFIT_TYPE_B, the same screen the
 * current-assets link opens with PROFIT_TYPE_A.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.view.View;

class AssetsFixTradingClickListener implements View.OnClickListener {

	final AssetsFixActivity activity;
	
	AssetsFixTradingClickListener(AssetsFixActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, TradingCurrentActivity.class);
		intent.putExtra("profitType", TradingCurrentActivity.PROFIT_TYPE_B);
		activity.startActivity(intent);
	}

}
