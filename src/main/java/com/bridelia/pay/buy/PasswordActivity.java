/*
 * Collects the trade password and, if the deal needs it, a second password, for a deal whose
 * parameters and product arrive as the serializable "params" and "item" extras. onResume shows the
 * total and its split across bank, wallet and voucher, and sets which password fields are visible
 * and which hint they show. The confirm button only validates the input and calls showLoading. The
 * deal itself is sent from the onRandomNumberReceived hook, which writes the encrypted passwords
 * and the token into dealParams. showDealResult and showFault are package-visible; like
 * onRandomNumberFault, they open BuyResultActivity with type "6".
 */
package com.bridelia.pay.buy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.util.StringUtils;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.data.pay.DealParamsVO;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class PasswordActivity extends BaseActivity {

	@ViewInject(R.id.et_password_jiaoyi)
	private cn.passguard.a tradePassword;
	@ViewInject(R.id.et_password_huachuang)
	private cn.passguard.a secondPassword;
	@ViewInject(R.id.tv_password_amount)
	private TextView passwordAmount;
	@ViewInject(R.id.tv_bank_amount)
	private TextView bankAmount;
	@ViewInject(R.id.tv_current_amount)
	private TextView currentAmount;
	@ViewInject(R.id.tv_voucher_amount)
	private TextView voucherAmount;

	/**
	 * Read again from the intent on every resume; submitDeal writes password, password2 and
	 * randomToken into this same object just before sending it.
	 */
	private DealParamsVO dealParams;

	private ProductItemVO productItem;

	/**
	 * One callback instance, tied to this activity, is used for both the transfer request and the
	 * regular buy request.
	 */
	private ResponseCallback dealCallback = new PasswordCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		ViewUtils.inject(this);
		initPasswordInputs();
		

	}

	/**
	 * do init
	 */
	private void initPasswordInputs() {
		tradePassword.setShowPassword(true);
		tradePassword.setButtonPress(true);
		tradePassword.c();
		
		secondPassword.setShowPassword(true);
		secondPassword.setButtonPress(true);
		secondPassword.c();
		

	}

	@Override
	protected void onRandomNumberReceived(String cipherKey, String randomToken) {
		// cipherKey is the key for both password fields, and randomToken becomes
		// dealParams.randomToken.
		submitDeal(cipherKey, randomToken);
	}

	@Override
	protected void onRandomNumberFault(Object result) {
		Intent intent = new Intent();
		intent.putExtra("isSuccess", false);
		intent.putExtra("message", getResources().getString(R.string.tip_fault));
		// Reports the same fault text as showFault, but without the reorder flag and without an
		// analytics event.
		intent.putExtra("type", "6");
		intent.setClass(this, BuyResultActivity.class);
		startActivity(intent);
	}

	private void submitDeal(String cipherKey, String randomToken) {
		PayHttpDelegate delegate = new PayHttpDelegate();
		// The key is set on each field before that field's output is read into dealParams.
		tradePassword.setCipherKey(cipherKey);
		dealParams.password = tradePassword.getOutput1();
		tradePassword.f();
		// password2 is filled only when the deal uses two passwords; otherwise it keeps whatever
		// value came with the intent.
		if (dealParams.useTwoPassword) {
			secondPassword.setCipherKey(cipherKey);
			dealParams.password2 = secondPassword.getOutput1();
			secondPassword.f(); 
		}

		dealParams.randomToken = randomToken;

		// Listings of the transfer type go to submitTransferBuy, and every other list type goes to
		// submitSpiritBuy.
		if (ProductItemVO.TYPE_LIST_TRANSFER.equals(productItem.listType)) {
			delegate.submitTransferBuy(dealParams, dealCallback);
		} else {
			delegate.submitSpiritBuy(dealParams, dealCallback);
		}
		showLoadingOnTop();
	}

	private boolean needsSecondPassword() {
		return dealParams.useTwoPassword;
	}

	private boolean isHuachuangBank() {
		// True only when both the bank number and the pay type match; this choice affects only the
		// trade password hint.
		return BankInfoVO.BANK_NO_HCZQ.equals(dealParams.bankNo) && DealParamsVO.PAY_TYPE_BANK.equals(dealParams.payType);
	}

	private void updatePasswordViews() {
		if (needsSecondPassword()) {
			secondPassword.setVisibility(View.VISIBLE);
		} else {
			secondPassword.setVisibility(View.GONE);
		}
		// The hint chosen here is also the toast text that validatePasswords shows when the trade
		// password is empty.
		if (isHuachuangBank()) {
			tradePassword.setHint(R.string.tip_password_huachuang);
		} else {
			tradePassword.setHint(R.string.tip_password_jinhui);
		}
	}
	

	/**
	 * 显示交易参数
	 * 
	 * @param dealParams
	 */
	private void showAmounts(DealParamsVO dealParams) {
		// The bank line also needs a non-null bankInfo, because it prints the bank's name.
		if (dealParams.useBank() && dealParams.bankInfo != null) {
			bankAmount.setVisibility(View.VISIBLE);
			bankAmount.setText(StringUtils.highlight(dealParams.bankInfo.bankName + "：",
					MoneyFormatter.formatAmount(dealParams.bankAmount), "元", Color.RED));
		} else {
			bankAmount.setVisibility(View.GONE);
		}
		if (dealParams.useCurrent()) {
			currentAmount.setVisibility(View.VISIBLE);
			currentAmount.setText(StringUtils.highlight("示例钱包：", MoneyFormatter.formatAmount(dealParams.currentAmount), "元", Color.RED));
		} else {
			currentAmount.setVisibility(View.GONE);
		}
		if (dealParams.useVoucher()) {
			voucherAmount.setVisibility(View.VISIBLE);
			voucherAmount.setText(StringUtils.highlight("红包：",
					MoneyFormatter.formatAmount(dealParams.voucherAmount), "元", Color.RED));
		} else {
			voucherAmount.setVisibility(View.GONE);
		}
	}

	void showDealResult(Object result) {
		Intent intent = new Intent();
		// A message code of 0 means success; any other code is treated as failure and shows the
		// server's message.
		if (BaseVO.getMessageCode(result) == 0) {
			MobclickAgent.onEvent(this, "515");
			intent.putExtra("isSuccess", true);
			// The default text uses the product alias, and spirit listings add one sentence; honor
			// and transfer listings replace the whole text and use the product name instead.
			String content = "您购买的" + MoneyFormatter.formatNumber(dealParams.amount) + "元“" + productItem.alias+ "”已成功提交！最终交易结果请以交易记录为准。";
			if (ProductItemVO.TYPE_LIST_SPIRIT.equals(productItem.listType)) {
				content += "如有需要，可在www.pay.example提取对应的茅台酒。";
			} else if (ProductItemVO.TYPE_LIST_HONOR.equals(productItem.listType)) {
				// The share count is amount divided by eachPrice; for example, an amount of 1000
				// with an eachPrice of 100 reports 10 shares.
				content = "您购买的" + MoneyFormatter.formatNumber(dealParams.amount)
						+ "元“" + productItem.name + "”已成功提交,获取份额"
						+ MoneyFormatter.formatNumber(dealParams.amount / productItem.eachPrice) + "份,最终交易结果请以交易记录为准。";
			} else if (ProductItemVO.TYPE_LIST_TRANSFER.equals(productItem.listType)) {
				content = "您购买的" + MoneyFormatter.formatNumber(dealParams.amount)
						+ "元“" + productItem.name + "”已成功提交！最终交易结果请以交易记录为准。";
			}
			intent.putExtra("resultText", content);
		} else {
			MobclickAgent.onEvent(this, "516", BaseVO.getMessage(result));
			intent.putExtra("isSuccess", false);
			intent.putExtra("message", BaseVO.getMessage(result));
		}
		// The assets summary is refreshed after both success and failure, before the result screen
		// opens.
		AssetsManager.getInstance().queryAssetsSummary();
		intent.putExtra("type", "6");
		intent.setClass(this, BuyResultActivity.class);
		startActivity(intent);

	}

	final void showFault() {
		Intent intent = new Intent();
		intent.putExtra("isSuccess", false);
		intent.putExtra("message", getResources().getString(R.string.tip_fault));
		intent.putExtra("type", "6");
		intent.setClass(this, BuyResultActivity.class);
		// REORDER_TO_FRONT brings an already running BuyResultActivity to the front instead of
		// stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		// The event label is read back from the intent, so it matches the message that was shown.
		MobclickAgent.onEvent(this, "516", intent.getStringExtra("message"));
	}

	/**
	 * Returns true only when the trade password is non-empty and, if two passwords are needed, the
	 * second one is non-empty as well; each failure shows one toast and returns false.
	 */
	private boolean validatePasswords() {
		boolean validated = false;
		if (tradePassword.getText() != null && !tradePassword.getText().toString().isEmpty()) {
			if (needsSecondPassword() && (secondPassword.getText() == null || secondPassword.getText().toString().isEmpty())) {
				showShortToast(getResources().getString(R.string.tip_password_huachuang));
			} else {
				validated = true;
			}
		} else {
			showShortToast(tradePassword.getHint().toString());
		}
		return validated;
	}

	@OnClick(R.id.btn_password_confirm)
	public void onConfirmClick(View v) {
		if (validatePasswords()) {
			// Nothing is sent here; the deal is submitted later from onRandomNumberReceived.
			showLoading();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		dealParams = (DealParamsVO) intent.getExtras().getSerializable("params");
		productItem = (ProductItemVO) intent.getExtras().getSerializable("item");
		// When no params are present, the amount lines are left as the layout set them.
		if (dealParams != null) {
			passwordAmount.setText(StringUtils.highlight("总共需支付：",
					MoneyFormatter.formatAmount(dealParams.amount), "元", Color.RED));
			showAmounts(dealParams);
		}
		updatePasswordViews();
	}
}
