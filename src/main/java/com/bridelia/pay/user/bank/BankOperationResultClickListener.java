/*
 * Leaves BankOperationResultActivity on click. A successful operation goes to the bank card list,
 * and a failed one goes to the activity named by startActivityName, or back if none is named.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;
import android.view.View;

class BankOperationResultClickListener implements View.OnClickListener {

	final BankOperationResultActivity activity;

	BankOperationResultClickListener(BankOperationResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isSuccess) {// 操作成功，跳转到银行卡列表页面
			Intent intent = new Intent();
			// CLEAR_TOP with SINGLE_TOP reuses an existing list activity in the task and removes
			// the screens above it, rather than stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(activity, BankListInUserCenterActivity.class);
			activity.startActivity(intent);
		} else { // 操作失败，检查 startActivityName，返回 activity
			if ((activity.startActivityName != null)    
					&& (activity.startActivityName.length() > 0)) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClassName(activity, activity.startActivityName);
				activity.startActivity(intent);
			} else {
				activity.onBackPressed();
			}
		}
	}

}
