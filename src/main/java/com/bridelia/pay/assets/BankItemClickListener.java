/*
 * Row tap handler for AssetsBankActivity that reads the card straight from userBankInfos. That
 * list and the rows shown must therefore stay in the same order.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bridelia.data.pay.BankInfoVO;

/**
 * The add-card row starts binding; any other row opens its card's detail. The list position is one
 * ahead of the cards, so position 1 maps to index 0.
 */
class BankItemClickListener implements AdapterView.OnItemClickListener {

	final AssetsBankActivity activity;

	BankItemClickListener(AssetsBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BankInfoVO bankInfo = activity.userBankInfos.get(position - 1);
		if (bankInfo.isAddBank) {
			activity.handleAddTip();
		} else {
			Intent intent = new Intent(activity, AssetsBankDetailActivity.class);
			intent.putExtra("bankVO", bankInfo);
			// The card is passed to AssetsBankDetailActivity in the bankVO extra.
			activity.startActivity(intent);
		}
	}
}
