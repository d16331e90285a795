/*
 * Re-checks the amount on every text change against the loaded product's rules and writes either a
 * rule message or the formatted amount into waitPayText. P2P products need a positive multiple of
 * floorApplAmunt within remainMoney. HONOR products need a positive multiple of increaseMoney
 * within remainMoney, plus a first-buy minimum. Other products compare shares with getMaxShares
 * and show getTotalAmount. The waitPayTitleText label shows and the balance text refreshes only
 * while the input passes.
 */
package com.bridelia.pay.buy;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.util.MoneyFormatter;

/**
 * 输入金额变化监听器
 *
 */
class FixedAmountWatcher implements TextWatcher {
	final BuyFixedActivity activity;

	FixedAmountWatcher(BuyFixedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Nothing is checked before the product detail arrives, since every branch reads product
		// fields.
		if (activity.product == null)
			return;
		boolean isRuleFlag = true;
		String waitPayText = "";

		int inputCount = activity.getInputCount();

		if (ProductItemVO.TYPE_LIST_P2P.equals(activity.product.listType)) {
			// 倍数限制
			if (((inputCount % activity.product.floorApplAmunt) > 0 || inputCount == 0)) {
				// Zero fails as well: with floorApplAmunt 1000, an input of 2500 leaves a
				// remainder of 500 and an input of 0 is caught explicitly, so both show the
				// multiple hint.
				waitPayText = "请输入" + MoneyFormatter.formatShortMoney(activity.product.floorApplAmunt) + "的倍数";
				isRuleFlag = false;
			} else if (inputCount > activity.product.remainMoney) {
				waitPayText = "购买金额超限";
				isRuleFlag = false;
			}
			// 正常
			else {
				waitPayText = MoneyFormatter.formatMoney(inputCount) + "元";
			}
		} else if (ProductItemVO.TYPE_LIST_HONOR.equals(activity.product.listType)) {
			// 倍数限制
			if (((inputCount % activity.product.increaseMoney) > 0 || inputCount == 0)) {
				waitPayText = "请输入" + MoneyFormatter.formatShortMoney(activity.product.increaseMoney) + "的倍数";
				isRuleFlag = false;
			} else if (inputCount > activity.product.remainMoney) {
				waitPayText = "购买金额超限";
				isRuleFlag = false;
			}
			// 起售
			else if (activity.product.firstBuy == 0 && inputCount < activity.product.floorApplAmunt) {
				// When firstBuy is 0 the minimum is floorApplAmunt, and when it is 1 the minimum
				// is increaseMoney; any other value skips the minimum and shows the amount.
				waitPayText = "最低" + MoneyFormatter.formatShortMoney(activity.product.floorApplAmunt) + "起售";
				isRuleFlag = false;
			} else if (activity.product.firstBuy == 1 && inputCount < activity.product.increaseMoney) {
				waitPayText = "最低" + MoneyFormatter.formatShortMoney(activity.product.increaseMoney) + "起售";
				isRuleFlag = false;
			}
			// 正常
			else {
				waitPayText = MoneyFormatter.formatMoney(inputCount) + "元";
			}
		} else {
			// 购买份数检查
			if (activity.getInputCount() > activity.getMaxShares()) {
				waitPayText = "购买份数超限";
				isRuleFlag = false;
			} else {
				waitPayText = MoneyFormatter.formatMoney(activity.getTotalAmount()) + "元";
			}
		}

		// 右侧可用余额更新
		if (isRuleFlag) {
			activity.waitPayTitleText.setVisibility(View.VISIBLE);
			activity.refreshBalanceText();
		} else {
			activity.waitPayTitleText.setVisibility(View.GONE);
		}

		activity.waitPayText.setText(waitPayText);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
