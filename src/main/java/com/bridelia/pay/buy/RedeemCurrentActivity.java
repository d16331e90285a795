/*
 * Runs the withdrawal screen for the current fund. onResume shows the cached balance, queries the
 * assets and the redeem limit, and refreshes the bank spinner. Amount edits and bank picks go
 * through refreshLimitTip, which sets the tip, the arrival time, arriveTip and exceedFlag, the
 * quick or normal choice. Confirm checks the password and amount, then shows the loading state.
 * When the base class delivers a random number, submitRedeem packs the encrypted password, amount,
 * fund and bank into a DealParamsVO and opens RedeemSMSCodeActivity. If no random number arrives,
 * BuyResultActivity opens with a failure.
 */
package com.bridelia.pay.buy;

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
import com.bridelia.data.assets.AssetsCurrentVO;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.data.pay.BuyCurrentLimitVO;
import com.bridelia.data.pay.DealParamsVO;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.pay.R;
import com.bridelia.pay.assets.RedeemSMSCodeActivity;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.common.LoadingHelper;
import com.bridelia.util.DateUtil;
import com.bridelia.util.MoneyFormatter;
import com.umeng.analytics.MobclickAgent;

/**
 * 活宝提现
 */
public class RedeemCurrentActivity extends BindCardBaseActivity {
	/**
	 * 银行列表
	 */
	@ViewInject(R.id.sp_redeem_current_bank_list)
	private BankListSpinner bankList;
	/**
	 * 可提现余额
	 */
	@ViewInject(R.id.tv_redeem_current_can_redeem_amount)
	private TextView canRedeemAmountView;
	/**
	 * 提现金额
	 */
	@ViewInject(R.id.et_redeem_current_amount)
	private EditText amountInput;
	/**
	 * 提示信息
	 */
	@ViewInject(R.id.tv_redeem_current_tip)
	private TextView tipView;
	/**
	 * 交易密码
	 */
	@ViewInject(R.id.et_redeem_current_password)
	private cn.passguard.a passwordInput;
	/**
	 * 预计到账时间
	 */
	@ViewInject(R.id.tv_redeem_current_time)
	private TextView timeView;
	/**
	 * 头栏
	 */
	@ViewInject(R.id.ab_redeem)
	private BaseActionBar actionBar;
	/**
	 * 到账提示
	 */
	private String arriveTip;
	/**
	 * 是否快速提现
	 */
	private String exceedFlag = DealParamsVO.REDEEM_FLAG_QUICK;
	/**
	 * 选择银行的位置
	 */
	private int selectedBankIndex = 0;
	/**
	 * 输入监听
	 */
	private TextWatcher amountWatcher = new RedeemAmountWatcher(this);
	/**
	 * 活宝资产查询回调
	 */
	private ResponseCallback assetsCallback = new RedeemAssetsCallback(this);
	/**
	 * 活宝限额查询回调
	 */
	private ResponseCallback limitCallback = new RedeemLimitCallback(this);
	/**
	 * 交易参数
	 */
	DealParamsVO dealParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redeem_current);
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		// Configures the spinner for this withdrawal screen before onResume loads its list.
		bankList.setUseWhenBuy(false);
		bankList.setUseBalance(true);

		// DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
		amountInput.setKeyListener(new DigitsKeyListener(false, true));
		amountInput.addTextChangedListener(amountWatcher);
		// Limits the text to at most 19 integer digits and 2 decimals, so typing a third decimal
		// in 12.34 is refused.
		amountInput.setFilters(new InputFilter[] { new DecimalInputFilter(19, 2) });
		passwordInput.setShowPassword(true);
		passwordInput.setButtonPress(true);
		passwordInput.c();

		actionBar.setTitle("活宝提现");
	}

	@OnItemSelected(R.id.sp_redeem_current_bank_list)
	public void onBankSelected(AdapterView<?> parent, View view, int position, long id) {
		// Picking the add-bank entry opens the add-card screen and restores the last real
		// selection from selectedBankIndex, so the add-bank entry does not stay selected.
		if (((BankInfoVO) bankList.getSelectedItem()).isAddBank) {
			startAddBankCardActivity();
			bankList.setSelection(selectedBankIndex);
		} else {
			// Only real banks update selectedBankIndex. The tip is recomputed because the arrival
			// rule depends on the account type.
			selectedBankIndex = position;
			bankList.checkSelectedUsable();
			// 到账方式
			refreshLimitTip();
		}
	}

	@OnClick(R.id.btn_redeem_current_confirm)
	public void onConfirmClick(View v) {
		// 如果输入正确
		if (validateInput()) {
			// 等待提现
			showLoading();
		}
	}

	/**
	 * Submission waits for this callback because the password is encrypted with the cipherKey
	 * delivered here.
	 */
	@Override
	protected void onRandomNumberReceived(String cipherKey, String randomToken) {
		// 快速提现
		submitRedeem(cipherKey, randomToken);
	}

	/**
	 * Without a random number nothing can be submitted, so a failure result screen opens.
	 * REORDER_TO_FRONT brings an existing BuyResultActivity forward instead of stacking a new one.
	 */
	@Override
	protected void onRandomNumberFault(Object errorObj) {
		Intent intent = new Intent();
		intent.putExtra("isSuccess", false);
		intent.putExtra("message", getResources().getString(R.string.tip_fault));
		intent.putExtra("type", "9");
		intent.setClass(RedeemCurrentActivity.this, BuyResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	private void submitRedeem(String cipherKey, String randomToken) {
		dealParams = new DealParamsVO();
		dealParams.randomToken = randomToken;
		// The cipher key must be set before getOutput1 reads the password.
		passwordInput.setCipherKey(cipherKey);
		dealParams.password = passwordInput.getOutput1();
		// Carries the quick or normal choice last made by refreshLimitTip.
		dealParams.exceedflag = exceedFlag;
		passwordInput.f();

		// Unparsable text becomes 0 here, a value validateInput rejects at confirm.
		dealParams.amount = getInputAmount();
		// 赎回基金相关信息
		if (AssetsManager.getInstance().currentAssets != null) {
			// Fund code and company come from the cached assets and stay unset while none are
			// cached.
			dealParams.cashFundCode = AssetsManager.getInstance().currentAssets.cashFundCode;
			dealParams.cashFundCompany = AssetsManager.getInstance().currentAssets.cashFundCompany;
		}
		// 选中的银行卡
		BankInfoVO bankInfo = (BankInfoVO) bankList.getSelectedItem();
		// A null selection leaves bankNo and bankAccount unset.
		if (bankInfo != null) {
			dealParams.bankNo = bankInfo.bankNo;
			dealParams.bankAccount = bankInfo.bankAccount;
		}

		Intent intent = new Intent(RedeemCurrentActivity.this, RedeemSMSCodeActivity.class);
		intent.putExtra("paramsVO", dealParams);

		intent.putExtra("isCurrent", true);// 活宝提现
		intent.putExtra("arriveTip", arriveTip);
		startActivity(intent);
		LoadingHelper.show(this, null);
	}

	/**
	 * Parses the raw text. Empty or malformed input is logged and yields 0, so callers treat it as
	 * a zero amount.
	 */
	private double getInputAmount() {
		double amount = 0;
		try {
			amount = Double.parseDouble(amountInput.getText().toString());
		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage(), e);
		}

		return amount;
	}

	/**
	 * 判断输入正确性
	 */
	private boolean validateInput() {
		// Returns true only with a non-blank password, a nonzero amount, and, when assets are
		// cached, an amount no larger than enableBalance. Each failure shows its own toast, and
		// without cached assets the balance check is skipped.
		boolean result = false;

		String password = passwordInput.getText().toString();
		if (password == null || password.trim().isEmpty()) {
			showShortToast("请输入密码");
		} else {
			double amount = getInputAmount();

			if (amount == 0) {
				showShortToast("输入金额不能为0");
			} else {
				AssetsCurrentVO assets = AssetsManager.getInstance().currentAssets;

				// 如果输入赎回金额大于可用余额
				if (assets != null && amount > assets.enableBalance) {
					showShortToast("超出总金额");
				} else {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * 刷新余额显示
	 */
	final void refreshBalance() {
		// Keeps the previous text while no assets are cached.
		AssetsCurrentVO assets = AssetsManager.getInstance().currentAssets;
		if (assets != null) {
			canRedeemAmountView.setText(MoneyFormatter.formatMoney(assets.enableBalance) + "元");
		}
	}

	/**
	 * 加载该活宝资产
	 */
	private void loadCurrentAssets() {
		// The reply goes to the RedeemAssetsCallback held in assetsCallback.
		new AssetsDelegate().queryPositionCount(assetsCallback);
	}

	/**
	 * 刷新提示信息
	 */
	final void refreshLimitTip() {
		// Does nothing until both the limit and a selected bank exist. Balance accounts show
		// limit.revenueTime. isHuachuangAccount cards show bankRevenueTime. Other cards get
		// real-time arrival and the quick flag only when the platform total is not reached, the
		// amount stays within clientBalance and quick withdrawals remain. Otherwise they show
		// bankRevenueTime with a reason tip.
		BuyCurrentLimitVO limit = AssetsManager.getInstance().buyLimit;
		BankInfoVO bankInfo = (BankInfoVO) bankList.getSelectedItem();
		if (bankInfo != null && limit != null) {
			String tipText = "";
			// 余额账户
			if (bankInfo.isBalanceAccount()) {
				timeView.setText(DateUtil.format(limit.revenueTime, "yyyy-MM-dd"));
				arriveTip = "预计" + timeView.getText();
				setExceedFlag(DealParamsVO.REDEEM_FLAG_NORMAL);
			}
			else if (bankInfo.isHuachuangAccount()) {
				setBankArriveTime();
			}
			// 其他银行卡
			else {
				// The checks run in order, so a platform-total overflow wins even when the amount
				// is also within clientBalance and quick withdrawals remain.
				if (isOverTotalLimit(getInputAmount())) {
					tipText = "快速提现已到平台总额,到账时间以银行为准";
					setBankArriveTime();
				} else if (getInputAmount() > limit.clientBalance) {
					tipText = "单笔提现金额超过实时到账额度限制,到账时间以银行为准";
					setBankArriveTime();
				} else if (limit.getLastTimes() > 0) {
					// This is the only branch here that sets REDEEM_FLAG_QUICK.
					tipText = "每日限" + limit.clientTimes + "笔,您还可以提" + limit.getLastTimes() + "笔";
					timeView.setText("实时到账(单笔限额" + MoneyFormatter.formatLimitMoney(limit.clientBalance) + ")");
					arriveTip = "资金实时";
					setExceedFlag(DealParamsVO.REDEEM_FLAG_QUICK);
				} else {
					tipText = limit.clientTimes + "次快速提现机会已经用完,到账时间以银行为准。";
					setBankArriveTime();
				}
			}

			// An empty tipText, as left by the two account-type branches, hides the tip view.
			showTip(tipText);
		}
	}

	private void showTip(String tipText) {
		if (tipText == null || "".equals(tipText)) {
			tipView.setVisibility(View.GONE);
		} else {
			tipView.setText(tipText);
			tipView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows bankRevenueTime as the arrival date, stores it in arriveTip for the SMS screen, and
	 * switches to the normal flag. buyLimit is read without a null check; refreshLimitTip checks
	 * it before calling.
	 */
	private void setBankArriveTime() {
		BuyCurrentLimitVO limit = AssetsManager.getInstance().buyLimit;

		timeView.setText(DateUtil.format(limit.bankRevenueTime, "yyyy-MM-dd"));
		arriveTip = "预计" + timeView.getText();

		setExceedFlag(DealParamsVO.REDEEM_FLAG_NORMAL);
	}

	private void setExceedFlag(String newFlag) {
		// The shake plays only on a switch from quick to normal, so it marks the moment real-time
		// arrival is lost. A normal-to-normal change or any switch to quick is silent.
		if (exceedFlag.equals(DealParamsVO.REDEEM_FLAG_QUICK) && newFlag.equals(DealParamsVO.REDEEM_FLAG_NORMAL)) {
			Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
			timeView.startAnimation(shakeAnimation);
		}

		exceedFlag = newFlag;
	}

	/**
	 * 判断是否超出平台总限额
	 */
	private boolean isOverTotalLimit(double inputMoney) {
		// Equality counts as over: 9,500 already fetched plus an input of 500 against a
		// refundTotalBalance of 10,000 returns true.
		BuyCurrentLimitVO limit = AssetsManager.getInstance().buyLimit;
		return (limit.refundTotalFetchbalance + inputMoney) >= limit.refundTotalBalance;
	}

	/**
	 * 加载活宝限额信息
	 */
	private void loadRedeemLimit() {
		// The reply goes to the RedeemLimitCallback held in limitCallback.
		new PayHttpDelegate().queryLimit(limitCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Shows the cached balance right away. RedeemAssetsCallback refreshes it again once the query
		// returns.
		refreshBalance();
		MobclickAgent.onResume(this);
		// 加载该活宝资产
		loadCurrentAssets();
		// 加载活宝限额信息
		loadRedeemLimit();

		// Reloads the bank list on every resume, including the return from the add-card screen
		// opened in onBankSelected.
		bankList.refresh();
		showLoadingOnTop();
	}

	@Override
	protected void onPause() {
		// The analytics pause is recorded before the base onPause runs, while in onResume the
		// analytics call follows super.
		MobclickAgent.onPause(this);

		super.onPause();
	}
}
