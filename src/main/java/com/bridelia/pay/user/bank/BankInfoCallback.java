/*
 * Processes the bound-card query reply for BankListInUserCenterActivity. Both handlers end the
 * refresh state first. Only a code of 0 changes the card list, and any failure shows a toast and
 * the list's error view.
 */
package com.bridelia.pay.user.bank;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;

import java.util.Map;

class BankInfoCallback implements ResponseCallback {

	final BankListInUserCenterActivity activity;

	BankInfoCallback(BankListInUserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resultHandler(Object response, Map<String, String> headers) {
		activity.onRefreshDone();
		if (BaseVO.getMessageCode(response) == 0) {// 处理成功
			AssetsManager.getInstance().parseBindCards(response);
			// The activity's list is read back from AssetsManager after parsing, so refreshList
			// draws what parseBindCards stored.
			activity.bindCardList = AssetsManager.getInstance().getPhoneBindCards();
			activity.refreshList();
		} else { // 处理业务异常
			activity.showLongToast(BaseVO.getMessage(response));
			activity.pullRefreshList.showError();
		}
	}

	@Override
	public void faultHandler(Object response, Map<String, String> headers) {
		activity.onRefreshDone();
		activity.showShortToast(activity.getResources().getString(
				R.string.tip_fault));
		activity.pullRefreshList.showError();
	}

}
