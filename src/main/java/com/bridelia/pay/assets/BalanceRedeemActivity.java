/*
 * Withdraws account balance to a bound card and works out whether the withdrawal qualifies for
 * quick arrival. Each resume shows the balance and queries the redeem limits again.
 * updateRedeemState combines redeemLimit, the selected bank and the typed amount to show either
 * quick-arrival details or the ordinary arrival date with a reason. After validation and the base
 * class's random number arrive, the request goes to RedeemSMSCodeActivity for SMS verification.
 * arrivalTip, set by whichever display ran last, is carried there.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.assets.RedeemLimitVO;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.data.pay.DealParamsVO;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BankListSpinner;
import com.bridelia.pay.buy.DecimalInputFilter;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.components.PasswordInput;
import com.bridelia.util.DateUtil;
import com.bridelia.util.MoneyFormatter;

import java.util.Date;

public class BalanceRedeemActivity extends BindCardBaseActivity {
	@ViewInject(R.id.et_redeem_current_password)
	private PasswordInput passwordInput;
	@ViewInject(R.id.et_redeem_current_amount)
	private EditText amountInput;
	@ViewInject(R.id.tv_redeem_current_can_redeem_amount)
	private TextView availableAmountText;
	@ViewInject(R.id.sp_redeem_current_bank_list)
	private BankListSpinner bankSpinner;
	@ViewInject(R.id.tv_redeem_current_time)
	TextView arrivalTimeText;
	@ViewInject(R.id.tv_redeem_current_tip)
	private TextView tipText;
	@ViewInject(R.id.tv_redeem_total_tip)
	private TextView totalTipText;
	@ViewInject(R.id.ab_redeem)
	private BaseActionBar actionBar;

	/**
	 * Remembers the previous state so the shake plays only when the state changes from quick to
	 * ordinary; it starts true, so the first ordinary display also shakes.
	 */
	private boolean quickRedeemAvailable = true;
	private int selectedBankPosition = 0;
	private TextWatcher amountWatcher = new BalanceRedeemTextWatcher(this);
	private Animation shakeAnimation;
	/**
	 * While null, onBankSelected skips updateRedeemState and isQuickRedeemable returns false.
	 */
	RedeemLimitVO redeemLimit;
	/**
	 * Set by showQuickRedeemInfo or computeArrivalText and handed to the SMS screen as arriveTip
	 * for its success message.
	 */
	String arrivalTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redeem_current);

		ViewUtils.inject(this);
		setupViews();
	}

	private void setupViews() {
		passwordInput.setShowPassword(true);
		passwordInput.setButtonPress(true);
		passwordInput.c();
		amountInput.setKeyListener(new DigitsKeyListener(false, true));
		amountInput.addTextChangedListener(amountWatcher);
		amountInput.setFilters(new InputFilter[] { new DecimalInputFilter(19, 2) });
		bankSpinner.setUseWhenBuy(false);
		totalTipText.setVisibility(View.GONE);
		actionBar.setTitle("余额提现");
	}

	@OnItemSelected(R.id.sp_redeem_current_bank_list)
	public void onBankSelected(AdapterView<?> parent, View view, int position, long id) {
		BankInfoVO bank = (BankInfoVO) bankSpinner.getSelectedItem();
		if (bank == null) {
			return;
		}
		if (bank.isAddBank) {
			startAddBankCardActivity();
			// The add-card entry opens binding and reselects the last real bank, so the selection
			// never rests on that entry.
			bankSpinner.setSelection(selectedBankPosition);
		} else {
			selectedBankPosition = position;
			if (redeemLimit != null) {
				updateRedeemState();
			}
		}
	}

	@OnClick(R.id.btn_redeem_current_confirm)
	public void onConfirmClick(View v) {
		if (checkRedeemInput()) {
			showLoading();
		}
	}

	@Override
	protected void onRandomNumberReceived(String key, String randomNumber) {
		submitRedeem(key, randomNumber);
	}

	@Override
	protected void onRandomNumberFault(Object msg) {
		showShortToast(getResources().getString(R.string.tip_fault));
	}

	/**
	 * isQuickRedeem is evaluated at submit time from the current amount and limits. A null bank
	 * leaves bankNo and bankAccount unset. The withdrawal request itself is sent by the SMS
	 * screen.
	 */
	private void submitRedeem(String key, String randomNumber) {
		DealParamsVO paramsVO = new DealParamsVO();
		paramsVO.randomToken = randomNumber;
		passwordInput.setCipherKey(key);
		paramsVO.password = passwordInput.getOutput1();
		passwordInput.clearInput();
		paramsVO.amount = parseAmount();
		paramsVO.isQuickRedeem = isQuickRedeemable();
		BankInfoVO bank = (BankInfoVO) bankSpinner.getSelectedItem();
		if (bank != null) {
			paramsVO.bankNo = bank.bankNo;
			paramsVO.bankAccount = bank.bankAccount;
		}

		Intent intent = new Intent(this, RedeemSMSCodeActivity.class);
		intent.putExtra("paramsVO", paramsVO);
		intent.putExtra("isCurrent", false);
		intent.putExtra("arriveTip", arrivalTip);
		startActivity(intent);
	}

	/**
	 * Shows at most one toast. An unparsable or zero amount fails first. Next, any amount above
	 * AssetsManager's accountBalance fails, so with a balance of 100, 150 is rejected. Finally,
	 * the password must not be blank.
	 */
	private boolean checkRedeemInput() {
		boolean isValid = false;
		double amount = parseAmount();
		if (amount == 0) {
			showShortToast("请输入提现金额");
		} else if (amount > AssetsManager.getInstance().accountBalance) {
			showShortToast("余额超限，请重新输入");
		} else {
			String password = passwordInput.getText().toString();
			if (password != null && !"".equals(password.trim())) {
				isValid = true;
			} else {
				showShortToast("请输入密码");
			}
		}
		return isValid;
	}

	private double parseAmount() {
		double amount = 0;
		try {
			amount = Double.parseDouble(amountInput.getText().toString());
		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage(), e);
		}
		return amount;
	}

	private ResponseCallback balanceCallback = new BalanceRedeemResultCallback(this);

	@Override
	protected void onResume() {
		super.onResume();
		availableAmountText.setText(MoneyFormatter.formatAmount(AssetsManager.getInstance().accountBalance) + "元");
		// Limits are queried again on every resume. The callback hides the loading indicator, and a
		// fault falls back to the T+1 arrival text.
		new PayHttpDelegate().queryBalanceLimit(balanceCallback);
		bankSpinner.refresh();
		// The loading indicator is shown after the query is sent; balanceCallback is the one that
		// hides it.
		showLoadingOnTop();
	}

	/**
	 * With singleLimit 50000, 3 strokes left and an amount of 60000, the withdrawal is not quick
	 * and strokes are not exhausted. The tip then explains the over-limit amount and the arrival
	 * text falls back to the ordinary date. For an HCZQ selection neither reason applies, so the
	 * tip is hidden.
	 */
	final void updateRedeemState() {
		if (isQuickRedeemable()) {
			showQuickRedeemInfo();
			setQuickRedeemState(true);
		} else {
			String tip = "";
			if (isStrokesExhausted()) {
				if (redeemLimit != null) {
					tip = redeemLimit.dailyStrokeCount + "次快速提现机会已经用完,到账时间以银行为准";
				}
			} else if (redeemLimit != null && parseAmount() > redeemLimit.singleLimit) {
				tip = "单笔提现金额超过快速到账额度限制,到账时间以银行为准";
			}
			showTip(tip);
			arrivalTimeText.setText(computeArrivalText());
			setQuickRedeemState(false);
		}
	}

	private void showTip(String tip) {
		if (tip == null || "".equals(tip)) {
			tipText.setVisibility(View.GONE);
		} else {
			tipText.setText(tip);
			tipText.setVisibility(View.VISIBLE);
		}
	}

	// shakes the arrival time when quick redeem stops being available
	private void setQuickRedeemState(boolean currentState) {
		if (quickRedeemAvailable && (!currentState)) {
			if (shakeAnimation == null) {
				shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
			}
			arrivalTimeText.startAnimation(shakeAnimation);
		}
		quickRedeemAvailable = currentState;
	}

	private void showQuickRedeemInfo() {
		if (redeemLimit != null) {
			// The remaining-strokes tip is shown only when limits exist.
			showTip("每日限" + redeemLimit.dailyStrokeCount + "笔,您还可以提" + redeemLimit.remainStrokeCount + "笔");
		}
		Date now = new Date(DateUtil.getCurrentTime());
		int hour = now.getHours();

		String arriveText;
		// Hours 7 through 21 give the two-hour text. For example, 21:59 gives hour 21, two hours;
		// 22:00 or 06:30 gives the next-morning text.
		if (hour < 22 && hour > 6) {
			arriveText = "2小时到账";
			arrivalTip = "预计2小时左右";
		} else {
			arriveText = "早8:00左右";
			arrivalTip = "预计早八点左右";
		}
		arrivalTimeText.setText(arriveText + "(单笔限额" + MoneyFormatter.formatLimit(redeemLimit.singleLimit) + ")");
	}

	private boolean isQuickRedeemable() {
		BankInfoVO bank = (BankInfoVO) bankSpinner.getSelectedItem();
		// Quick requires remaining strokes, a selected bank other than HCZQ, and an amount at or
		// below singleLimit, so an amount equal to the limit still qualifies.
		return redeemLimit != null && redeemLimit.remainStrokeCount > 0 && bank != null && !BankInfoVO.BANK_NO_HCZQ.equals(bank.bankNo) && parseAmount() <= redeemLimit.singleLimit;
	}

	private boolean isStrokesExhausted() {
		BankInfoVO bank = (BankInfoVO) bankSpinner.getSelectedItem();
		// Same test as isQuickRedeemable but with zero strokes left, so the exhausted tip appears
		// only when the amount would otherwise qualify.
		return redeemLimit != null && redeemLimit.remainStrokeCount == 0 && bank != null && !BankInfoVO.BANK_NO_HCZQ.equals(bank.bankNo) && parseAmount() <= redeemLimit.singleLimit;
	}

	private String computeArrivalText() {
		String result;
		// Missing limits or a non-positive arrival time fall back to the T+1 working-day text.
		if (redeemLimit == null || redeemLimit.ordinaryArrivalTime <= 0) {
			result = "T+1工作日到账";
			arrivalTip = "预计T+1工作日";
		} else {
			String date = DateUtil.format(redeemLimit.ordinaryArrivalTime, "MM月dd日");
			// Drops a leading zero from the month only, so "03月05日" becomes "3月05日" while the day
			// keeps its zero.
			if (date.indexOf("0") == 0) {
				date = date.substring(1);
			}
			result = date;
			arrivalTip = "预计" + result;
		}
		return result;
	}
}
