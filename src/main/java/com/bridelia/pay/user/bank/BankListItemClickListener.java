/*
 * Dispatches a tap on the card list to one of three actions on BankListInUserCenterActivity,
 * depending on the flags of the tapped entry.
 */
package com.bridelia.pay.user.bank;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.bridelia.data.pay.BankInfoVO;
import com.umeng.analytics.MobclickAgent;

class BankListItemClickListener implements AdapterView.OnItemClickListener {
	
	final BankListInUserCenterActivity activity;

	BankListItemClickListener(BankListInUserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BankInfoVO bankInfoVO = null;
		// Position 0, the header, gives index -1 and throws; any such tap is logged and ignored.
		try {
			// the list has a header row, so item positions start at 1
			bankInfoVO = activity.bankList.get(position - 1);
		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage(), e);
			return;
		}
		// An entry with both flags set takes this add-card path.
		if (bankInfoVO.isAddBank) {// 添加银行
			activity.addBankCard();
			MobclickAgent.onEvent(activity, "1404");
		} else if (bankInfoVO.isAddHCAccount) {// 作为消费账户开户
			activity.startHcAccountFlow();
		} else {
			activity.openBankDetail(bankInfoVO);
		}
	}
}
