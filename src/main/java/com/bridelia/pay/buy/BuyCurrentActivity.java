/*
 * Runs the purchase of the current fund product. The user enters an amount and a password and
 * picks an account in BankListSpinner. When the base class delivers a random-number response,
 * submitDeal assembles a DealParamsVO and submits it, and the outcome or a failure is shown
 * through BuyResultActivity. onResume clears the form, refreshes the spinner, resolves the fund
 * code from the launch intent or from AssetsManager's current assets, and queries the arrival
 * time.
 */
package com.bridelia.pay.buy;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.bridelia.util.StringUtils;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.data.pay.DealParamsVO;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.common.LoadingHelper;
import com.umeng.analytics.MobclickAgent;

public class BuyCurrentActivity extends BindCardBaseActivity{
	
	@ViewInject(R.id.sp_buy_current_bank_list) private BankListSpinner bankListSpinner;
	@ViewInject(R.id.et_buy_current_amount) private EditText amountEdit;
	@ViewInject(R.id.et_buy_current_password) private cn.passguard.a passwordEdit;
	@ViewInject(R.id.btn_buy_current_confirm) private Button confirmButton;
	@ViewInject(R.id.tv_buy_current_name) private TextView nameText;
	@ViewInject(R.id.tv_buy_current_date) TextView dateText;
	@ViewInject(R.id.tv_buy_current_online_hint) private TextView onlineHintText;
	
	private DealParamsVO dealParams;
	private String fundCode;
	private String fundCompany;
	private String fundName;
	private boolean openAccountStarted;
	
	/**
	 * Last real selection, so that choosing the add-card placeholder can put the spinner back on
	 * it.
	 */
	private int selectedBankIndex = 0;
	private View.OnClickListener confirmClickListener = new BuyCurrentClickListener(this);
	private ResponseCallback submitCallback = new BuyCurrentResultCallback(this);
	private ResponseCallback arrivalTimeCallback = new BuyCurrentArrivalCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_current);
		ViewUtils.inject(this);
		setupInputs();
	}

	private void setupInputs() {
		amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(19, 2)});
		passwordEdit.setShowPassword(true);
		passwordEdit.setButtonPress(true);
		passwordEdit.c();
		confirmButton.setOnClickListener(confirmClickListener);
	}
		
	/**
	 * Reloads the spinner from AssetsManager's cached lists, when the spinner has been injected.
	 */
	@Override
	public void onBankNotRefreshed() {
		if(bankListSpinner!=null)
			bankListSpinner.loadBankData();
	}

	/**
	 * The add-card placeholder opens the add-card screen and reselects the previous index. A real
	 * entry is remembered, enables confirm only when canUse is true, and sets the password hint
	 * for its bank.
	 */
	@OnItemSelected(R.id.sp_buy_current_bank_list) 
	public void onBankSelected(AdapterView<?> parent, View view, int position, long id) {
		bankListSpinner.checkSelectedUsable();
		BankInfoVO selectedBankInfo = (BankInfoVO) bankListSpinner.getSelectedItem();
		if (selectedBankInfo != null){
			if(selectedBankInfo.isAddBank) {
				startAddBankCardActivity();
				bankListSpinner.setSelection(selectedBankIndex);
			} else {
				selectedBankIndex = position;
				confirmButton.setEnabled(selectedBankInfo.canUse());
				if(selectedBankInfo.bankNo.equals(BankInfoVO.BANK_NO_HCZQ)){
					passwordEdit.setHint("请输入示例资金密码");
				}else{
					passwordEdit.setHint(getResources().getString(R.string.tip_buy_password));
				}
				updateOnlineHint(selectedBankInfo);
				MobclickAgent.onEvent(this,"1206");
			}
		}
	}
	
	private void updateOnlineHint(BankInfoVO selectedBankInfo) {
		// The online-pay hint shows only for bank-type entries other than HCZQ that carry one.
		if(BankInfoVO.BANK_TYPE_BANK.equals(selectedBankInfo.bankType)
				&& !BankInfoVO.BANK_NO_HCZQ.equals(selectedBankInfo.bankNo)
				&& selectedBankInfo.haveOnlinePayHint){
			onlineHintText.setText(selectedBankInfo.onlinePayHint);
			onlineHintText.setVisibility(View.VISIBLE);
		} else{
			onlineHintText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRandomNumberReceived(String cipherKey, String randomToken) {
		submitDeal(cipherKey, randomToken);
	}
	
	/**
	 * Shows the same failure screen as showFailureResult, so no deal is submitted without a random
	 * token.
	 */
	@Override
	protected void onRandomNumberFault(Object result) {
		Intent intent = new Intent();
		intent.putExtra("isSuccess", false);
		intent.putExtra("message", getResources().getString(R.string.tip_fault));
		intent.putExtra("type", "8");
		intent.setClass(this, BuyResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * The cipher key from the random-number response is set on the password field before its
	 * output is read into the deal. A null selection leaves bankNo and bankAccount unset.
	 */
	private void submitDeal(String cipherKey, String randomToken) {
		PayHttpDelegate httpDelegate = new PayHttpDelegate();
		dealParams = new DealParamsVO();
		dealParams.payType = DealParamsVO.PAY_TYPE_BANK;
		dealParams.randomToken = randomToken;
		passwordEdit.setCipherKey(cipherKey);
		dealParams.password = passwordEdit.getOutput1();
		passwordEdit.f();
		dealParams.amount = readAmount();
		// fundCode is null when neither the intent nor currentAssets supplied one on resume. If
		// currentAssets has not arrived yet either, no fund is named and the server refuses.
		if (fundCode == null && AssetsManager.getInstance().currentAssets != null) {
			dealParams.cashFundCode = AssetsManager.getInstance().currentAssets.cashFundCode;
			dealParams.cashFundCompany =  AssetsManager.getInstance().currentAssets.cashFundCompany;
		} else {
			dealParams.cashFundCode = this.fundCode;
			dealParams.cashFundCompany = this.fundCompany;
		}
		BankInfoVO selectedBankInfo = (BankInfoVO) bankListSpinner.getSelectedItem();
		if (selectedBankInfo != null) {
			dealParams.bankNo = selectedBankInfo.bankNo;
			dealParams.bankAccount = selectedBankInfo.bankAccount;
		}
		httpDelegate.submitJinhuibaoTransferIn(dealParams, submitCallback);
		LoadingHelper.show(this, this.getResources().getString(R.string.tip_loading));
	}

	/**
	 * Empty text and a zero amount both raise a toast. Because readAmount returns 0 on unparsable
	 * text, an input such as "." reads as 0 and is refused the same way. Otherwise checkBalance
	 * decides.
	 */
	final boolean validateAmount() {
		boolean isInputValidated = false;
		if (amountEdit.getText() != null && !StringUtils.isEmpty(amountEdit.getText().toString())) {
			double amount = readAmount();
			if (amount == 0)
				showShortToast("请输入金额！");
			else if(checkBalance(amount))
				isInputValidated = true;
		} else {
			showShortToast("请输入金额!");
		}
		return isInputValidated;
	}

	/**
	 * Bank-type accounts are checked only against the single limit and ZHENGQIAN-type accounts
	 * only against accountBalance; any other type is refused with the retry message.
	 */
	private boolean checkBalance(double amount) {
		BankInfoVO selectedBankInfo = (BankInfoVO) bankListSpinner.getSelectedItem();
		if(selectedBankInfo == null) {
			showShortToast("银行卡信息获取失败，请退出后重试！");
			return false;
		}
		if(BankInfoVO.BANK_TYPE_BANK.equals(selectedBankInfo.bankType)){
			if(exceedsSingleLimit(selectedBankInfo)) {
				showShortToast(BankListSpinner.describeLimit(selectedBankInfo));
				return false;
			}
			return true;
		}else if(BankInfoVO.BANK_TYPE_ZHENGQIAN.equals(selectedBankInfo.bankType)){
			if (amount > selectedBankInfo.accountBalance) {
				showShortToast("余额不足");
				return false;
			}
			return true;
		} else {
			showShortToast("银行卡信息获取失败，请退出后重试！");
			return false;
		}
	}

	/**
	 * HCZQ cards are exempt, and a singleLimit of 0 or less means no limit; the amount is read
	 * again from the field. For example, singleLimit 5000 with 6000 entered gives true.
	 */
	private boolean exceedsSingleLimit(BankInfoVO selectedBankInfo) {
		return !BankInfoVO.BANK_NO_HCZQ.equals(selectedBankInfo.bankNo) && selectedBankInfo.singleLimit > 0 && readAmount() > selectedBankInfo.singleLimit;
	}

	/**
	 * Returns 0 when the text is not a number, after logging the exception.
	 */
	private double readAmount() {
		double amount = 0;
		try{
			amount = Double.parseDouble(amountEdit.getText().toString());
		} catch(Exception e){
			Log.e(this.getClass().toString(), e.getMessage(), e);
		}
		return amount;
	}

	/**
	 * A message code of 0 means success; otherwise the server message is passed on.
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing BuyResultActivity forward instead of
	 * stacking a new one.
	 */
	void showDealResult(Object result) {
		Intent intent = new Intent();
		if (BaseVO.getMessageCode(result) == 0) {
			intent.putExtra("isSuccess", true);
			intent.putExtra("resultText","您的购买已成功提交！最终交易结果请以交易记录为准。");
			MobclickAgent.onEvent(this,"1210");
		} else {
			intent.putExtra("isSuccess", false);
			intent.putExtra("message", BaseVO.getMessage(result));
			MobclickAgent.onEvent(this, "1212");
		}
		intent.putExtra("type", "8");
		intent.setClass(this, BuyResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	final void showFailureResult() {
		Intent intent = new Intent();
		intent.putExtra("isSuccess", false);
		intent.putExtra("message", getResources().getString(R.string.tip_fault));
		intent.putExtra("type", "8");
		intent.setClass(this, BuyResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Confirm stays disabled until onBankSelected sees a usable entry.
	 */
	private void resetForm() {
		amountEdit.setText("");
		passwordEdit.setText("");
		confirmButton.setEnabled(false);
	}
	
	/**
	 * Runs on every return to the screen, so the amount and password are cleared each time. When
	 * the intent has no code and currentAssets is absent, fundCode keeps whatever an earlier
	 * resume set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		resetForm();
		bankListSpinner.refresh();
		Intent intent = getIntent();
		openAccountIfUnverified(intent);
		if(intent.hasExtra("code")){
			fundCode = intent.getStringExtra("code");
			fundCompany = intent.getStringExtra("company");
			fundName = intent.getStringExtra("fundName");
			nameText.setText("产品名称：金汇活宝·" + fundName);
		}else if(AssetsManager.getInstance().currentAssets != null) {
			fundCode=AssetsManager.getInstance().currentAssets.cashFundCode;
			fundCompany= AssetsManager.getInstance().currentAssets.cashFundCompany;
			nameText.setText("产品名称：金汇活宝");
		}
		
		PayHttpDelegate httpDelegate = new PayHttpDelegate();
		httpDelegate.queryJinhuibaoArrivalTime(arrivalTimeCallback);	
	}

	private void openAccountIfUnverified(Intent intent) {
		// A specific fund code requires real-name verification, otherwise account opening starts,
		// once, so backing out of it returns here. The rest of onResume still runs.
		if(intent.getStringExtra("code") != null && !UserManager.getInstance().isRealNameVerified() && !openAccountStarted){
			// Set before starting, so that later resumes of this instance skip the account-opening
			// screen.
			openAccountStarted = true;
			startOpenAccountActivity();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
