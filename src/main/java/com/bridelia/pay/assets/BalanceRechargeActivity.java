/*
 * Lets the user top up the account balance from a bound card chosen in a spinner. Confirm checks
 * the amount, then the password, and then calls showLoading. The actual submission happens in
 * onRandomNumberReceived, which gets a key and a random number from the base class. It reads the
 * password output with that key and sends the recharge through AssetsDelegate. The result callback
 * objects are built with this activity and lead to showResultPage, showFailureResult or
 * refreshBankBalances.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BankListSpinner;
import com.bridelia.pay.buy.BuyResultActivity;
import com.bridelia.pay.buy.DecimalInputFilter;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.components.PasswordInput;
import com.bridelia.util.MoneyFormatter;

public class BalanceRechargeActivity extends BindCardBaseActivity {

	@ViewInject(R.id.et_recharge_balance_password)
	private PasswordInput passwordInput;
	@ViewInject(R.id.et_recharge_balance_amount)
	private EditText amountInput;
	@ViewInject(R.id.sp_recharge_balance_bank_list)
	private BankListSpinner bankSpinner;
	@ViewInject(R.id.tv_recharge_balance_online_hint)
	private TextView onlineHintText;
	@ViewInject(R.id.btn_recharge_balance_confirm)
	private Button confirmButton;

	/**
	 * Position of the last real bank picked, restored when the add-card entry is chosen so the
	 * spinner never stays on that entry.
	 */
	private int selectedBankPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_balance);
		ViewUtils.inject(this);

		setupViews();
	}

	private void setupViews() {
		passwordInput.setShowPassword(true);
		passwordInput.setButtonPress(true);
		passwordInput.c();
		// No sign and a decimal point allowed, so only unsigned decimal numbers can be typed.
		amountInput.setKeyListener(new DigitsKeyListener(false, true));
		amountInput.setFilters(new InputFilter[] { new DecimalInputFilter(9, 2) });
		bankSpinner.setUseWhenRechargeBalance(true);
	}

	@OnItemSelected(R.id.sp_recharge_balance_bank_list)
	public void onBankSelected(AdapterView<?> parent, View view, int position, long id) {
		bankSpinner.checkSelectedUsable();
		BankInfoVO bank = (BankInfoVO) bankSpinner.getSelectedItem();
		if (bank == null) {
			return;
		}
		// The add-card entry opens card binding and then reselects the previous bank.
		if (bank.isAddBank) {
			startAddBankCardActivity();
			bankSpinner.setSelection(selectedBankPosition);
		} else {
			this.selectedBankPosition = position;
			// The HCZQ account gets its own password hint; every other bank uses the standard
			// buy-password hint.
			if (bank.bankNo.equals(BankInfoVO.BANK_NO_HCZQ)) {
				passwordInput.setHint("请输入星河资金密码");
			} else {
				passwordInput.setHint(getResources().getString(R.string.tip_buy_password));
			}
			// Confirm follows the bank's canUse result, so an unusable card disables submission.
			confirmButton.setEnabled(bank.canUse());
			updateOnlineHint(bank);
		}
	}

	private void updateOnlineHint(BankInfoVO bank) {
		// The online-payment hint appears only for bank-type cards other than HCZQ that carry a
		// hint; every other case hides the text.
		if (BankInfoVO.BANK_TYPE_BANK.equals(bank.bankType) && !BankInfoVO.BANK_NO_HCZQ.equals(bank.bankNo) && bank.haveOnlinePayHint) {
			onlineHintText.setText(bank.onlinePayHint);
			onlineHintText.setVisibility(View.VISIBLE);
		} else {
			onlineHintText.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.btn_recharge_balance_confirm)
	public void onClick(View v) {
		if (checkInputs()) {
			showLoading();
		}
	}

	/**
	 * An empty or unparsable field returns 0, so checkAmount treats it the same as a zero entry.
	 */
	private double parseAmount() {
		double amount = 0;
		try {
			amount = Double.parseDouble(amountInput.getText().toString());
		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage(), e);
		}
		return amount;
	}

	private boolean checkInputs() {
		// Short-circuit order: the password is checked, and its toast shown, only after the amount
		// passes.
		return checkAmount() && checkPassword();
	}

	private boolean checkAmount() {
		double amount = parseAmount();
		if (amount == 0) {
			showShortToast("请输入充值金额");
			return false;
		}
		BankInfoVO bank = (BankInfoVO) bankSpinner.getSelectedItem();
		if (bank == null) {
			return true;
		}
		// The single-transaction limit applies only to bank-type cards other than HCZQ, and a null
		// selection passes without a limit check.
		if (!BankInfoVO.BANK_TYPE_BANK.equals(bank.bankType) || BankInfoVO.BANK_NO_HCZQ.equals(bank.bankNo)) {
			return true;
		}
		// A singleLimit of zero or less means no limit. With singleLimit 5000, an amount of 5000
		// passes, while 6000 shows the bank's single and daily limits and fails.
		if (bank.singleLimit <= 0 || amount <= bank.singleLimit) {
			return true;
		}
		showShortToast(bank.bankName + "最大支持限额：单笔" + MoneyFormatter.formatLimit(bank.singleLimit) + "，每日累计" + MoneyFormatter.formatLimit(bank.dailyCumulativeLimit));
		return false;
	}

	private boolean checkPassword() {
		String password = passwordInput.getText().toString();
		if (password == null || "".equals(password.trim())) {
			showShortToast("请输入密码");
			return false;
		}
		return true;
	}

	@Override
	protected void onRandomNumberReceived(String key, String randomNumber) {
		submitRecharge(key, randomNumber);
	}

	@Override
	protected void onRandomNumberFault(Object msg) {
		showShortToast(getResources().getString(R.string.tip_fault));
	}

	private void submitRecharge(String key, String randomNumber) {
		// Sets the received cipher key before reading the password output, then clears the field
		// so the typed password does not remain.
		passwordInput.setCipherKey(key);
		String password = passwordInput.getOutput1();
		passwordInput.clearInput();
		BankInfoVO bank = (BankInfoVO) bankSpinner.getSelectedItem();
		double amount = Double.parseDouble(amountInput.getText().toString());
		if (bank != null) {
			new AssetsDelegate().submitRecharge(password, randomNumber, bank.bankNo, bank.bankAccount, amount, rechargeCallback);
		}
		showLoadingOnTop();
	}

	private ResponseCallback rechargeCallback = new BalanceRechargeResultCallback(this);

	ResponseCallback refreshCallback = new BalanceRechargeSaveCallback(this);

	/**
	 * A message code of 0 gives a success page with fixed text; any other code passes the response
	 * message. REORDER_TO_FRONT brings an existing result activity forward instead of stacking
	 * another.
	 */
	final void showResultPage(Object msg) {
		Intent intent = new Intent();

		if (BaseVO.getMessageCode(msg) == 0) {
			intent.putExtra("isSuccess", true);
			intent.putExtra("resultText", "提交成功！");
		} else {
			intent.putExtra("isSuccess", false);
			intent.putExtra("message", BaseVO.getMessage(msg));
		}
		intent.putExtra("type", "11");
		intent.setClass(this, BuyResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Used when no response message is available, so the generic fault string is shown as the
	 * failure reason.
	 */
	final void showFailureResult() {
		Intent intent = new Intent();
		intent.putExtra("isSuccess", false);
		intent.putExtra("message", getResources().getString(R.string.tip_fault));
		intent.putExtra("type", "11");
		intent.setClass(this, BuyResultActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the bank list on each return, for example after coming back from card binding.
		bankSpinner.refresh();
	}

	/**
	 * Copies AssetsManager's account balance onto every ZHENGQIAN entry in the shared bank list
	 * and refreshes the spinner for each match; a null list leaves everything unchanged.
	 */
	final void refreshBankBalances() {
		if (AssetsManager.getInstance().bankList != null) {
			for (int i = 0; i < AssetsManager.getInstance().bankList.size(); i++) {
				BankInfoVO bank = AssetsManager.getInstance().bankList.get(i);
				if (bank.bankType.equals(BankInfoVO.BANK_TYPE_ZHENGQIAN)) {
					bank.accountBalance = AssetsManager.getInstance().accountBalance;
					bankSpinner.refresh();
				}
			}
		}
	}
}
