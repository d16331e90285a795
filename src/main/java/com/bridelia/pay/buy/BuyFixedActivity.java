/*
 * Runs the purchase screen for a fixed-term product. onResume reads the launch intent. A "code"
 * extra starts a remote product query, and unless "isRebuy" is set the product is taken from the
 * "detailVO" extra, after which the labels, hints and spinners are refreshed. Input count, the
 * balance and voucher checkboxes and the chosen card together decide how the total splits into
 * voucher, balance and card shares. onConfirmClick validates the order, builds a DealParamsVO and
 * starts PasswordActivity. Most helpers read the shared product field and the AssetsManager
 * singleton without a null check on product, so they must run only after product is set.
 */
package com.bridelia.pay.buy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.util.StringUtils;
import com.bridelia.data.assets.AssetsCurrentVO;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.assets.AssetsVoucherVO;
import com.bridelia.data.assets.VoucherDataManager;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BankInfoVO;
import com.bridelia.data.pay.DealParamsVO;
import com.bridelia.data.pay.FundFixedDetailVO;
import com.bridelia.data.pay.ProductItemVO;
import com.bridelia.data.pay.QueryHttpDelegate;
import com.bridelia.data.pay.TransferItemVO;
import com.bridelia.data.pay.UrlKeys;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;
import com.bridelia.pay.common.Action;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.common.LinkText;
import com.bridelia.pay.product.ProtocalWebViewActivity;
import com.umeng.analytics.MobclickAgent;

public class BuyFixedActivity extends BindCardBaseActivity {
	@ViewInject(R.id.tv_buy_fixed_name) private TextView nameText;
	@ViewInject(R.id.im_buy_fixed_name_transfer) public ImageView transferIcon;
	@ViewInject(R.id.tv_buy_fixed_wait_pay) TextView waitPayText;
	@ViewInject(R.id.et_buy_fixed_count) private EditText countInput;
	@ViewInject(R.id.tv_buy_fixed_buy_tip) private TextView buyTipText;
	
	@ViewInject(R.id.tv_buy_fixed_balance_amount) private TextView balanceAmountText;
	@ViewInject(R.id.tv_buy_fixed_balance_amount_title) private TextView balanceTitleText;
	@ViewInject(R.id.cb_buy_fixed_use_balance) private CheckBox useBalanceCheck;
	
	@ViewInject(R.id.sp_buy_fixed_bank_list) private BankListSpinner bankSpinner;
	@ViewInject(R.id.tv_buy_fixed_protocal) private LinkText protocolLink;
	@ViewInject(R.id.cb_buy_fixed_agree) private CheckBox agreeCheck;
	@ViewInject(R.id.btn_buy_fixed_confirm) private Button confirmButton;
	
	@ViewInject(R.id.rl_buy_fixed_balance_hb) private ViewGroup balanceHbLayout;
	@ViewInject(R.id.tv_buy_fixed_balance_hb) private TextView balanceHbText;
	@ViewInject(R.id.ll_buy_fixed_rollover_protocal) private LinearLayout rolloverProtocolLayout;
	
	@ViewInject(R.id.rbg_buy_fixed_rollover) private RadioGroup rolloverGroup;
	@ViewInject(R.id.ll_buy_fixed_rollover_select) private LinearLayout rolloverSelectLayout;
	@ViewInject(R.id.tv_buy_fixed_wait_pay_title) TextView waitPayTitleText;
	@ViewInject(R.id.tv_buy_fixed_buy_activity_tip) private TextView activityTipText;

//	风险等级提示
	@ViewInject(R.id.tv_buy_fixed_risk) private TextView riskText;
	@ViewInject(R.id.ll_buy_transfer_protocal) public View transferProtocolLayout;
	
	@ViewInject(R.id.tv_buy_fixed_online_hint) private TextView onlineHintText;
	/**
	 * Indexed directly by product.riskRank, so only ranks 0 to 4 are valid, and showRiskHint
	 * checks that range before indexing.
	 */
	private final String[] riskLevelNames = new String[] {
			"低","较低","中","较高","高"
	};
	
	
//	代金券部分
	@ViewInject(R.id.rl_buy_fixed_voucher) LinearLayout voucherLayout;
	@ViewInject(R.id.sp_buy_fixed_voucher_list) private VoucherListSpinner voucherSpinner;
	@ViewInject(R.id.cb_buy_fixed_use_voucher) private CheckBox useVoucherCheck;
	

	/**
	 * Null until loadProduct reads it from the intent. onConfirmClick and refreshBalanceText check
	 * it, but getTotalAmount, isVoucherUsable and the validators dereference it directly.
	 */
	ProductItemVO product;
	/**
	 * handleCode runs on every onResume, so this flag keeps the account-opening screen from being
	 * launched more than once per activity instance.
	 */
	private boolean openAccountStarted;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before injection so the annotated IDs resolve, and the listeners
		// are bound only after injection because they need countInput and voucherSpinner.
		setContentView(R.layout.activity_buy_fixed);
		ViewUtils.inject(this);
		bindListeners();
	}

	private void bindListeners() {
		countInput.addTextChangedListener(countWatcher);
		voucherSpinner.setUpdateListener(voucherUpdateListener);
	}

	@Override
	public void onBankNotRefreshed() {
		// bankSpinner is null until injection, so a call that arrives earlier is skipped.
		if(bankSpinner != null)
		bankSpinner.loadBankData();
	}
	

	@OnItemSelected(R.id.sp_buy_fixed_bank_list)
	public void onBankSelected(AdapterView<?> parent, View view, int position, long id) {
		// The add-bank entry is a pseudo item. Choosing it launches the add-card flow and puts the
		// spinner back on the last real card, so that entry never stays selected. For example,
		// with card 0 chosen, picking the add entry at position 3 resets the selection to 0.
		bankSpinner.checkSelectedUsable();
		
		BankInfoVO item = (BankInfoVO) bankSpinner.getSelectedItem();
		if (item != null) {
			if (item.isAddBank) {
				startAddBankCardActivity();
				bankSpinner.setSelection(selectedBankIndex);
			} else {
				updateBalanceColor();
				// Updated only for real cards, so it always points at a usable position to fall
				// back to.
				selectedBankIndex = position;
				confirmButton.setEnabled(item.canUse());
				
				MobclickAgent.onEvent(this, "1206", item.bankName);
				showOnlinePayHint(item);
			}
		}
	}

	@OnItemSelected(R.id.sp_buy_fixed_voucher_list)
	public void onVoucherSelected(AdapterView<?> parent, View view, int position, long id) {
		// The voucher amount changes how much balance the order uses, so the shown amount is
		// recomputed.
		refreshBalanceText();
	}

	private void showOnlinePayHint(BankInfoVO item) {
		// Shown only for bank-type cards other than BANK_NO_HCZQ that carry a hint. Otherwise the
		// view is hidden, so a previous card's hint does not linger.
		if (BankInfoVO.BANK_TYPE_BANK.equals(item.bankType) && !BankInfoVO.BANK_NO_HCZQ.equals(item.bankNo) && item.haveOnlinePayHint) {
			onlineHintText.setText(item.onlinePayHint);
			onlineHintText.setVisibility(View.VISIBLE);
		} else
			onlineHintText.setVisibility(View.GONE);
	}
	
//	协议
	@OnClick(R.id.tv_buy_fixed_protocal)
	public void onProtocalClick(View tip) {
		// P2P products open a loan agreement web page addressed by product code. Other products
		// open BuyProtocalActivity in buy mode, and REORDER_TO_FRONT brings an existing instance
		// forward instead of stacking a new one.
		if (product != null && ProductItemVO.TYPE_LIST_P2P.equals(product.listType)) {
			Intent i = new Intent(this, ProtocalWebViewActivity.class);
			i.putExtra("url", AppConfig.getInstance().getString(UrlKeys.WEB_APP_URL) + "/p2p/protocal/?code="+getFundCode());
			i.putExtra("title", "借款协议");
			startActivity(i);
		} else {
			Intent i = new Intent(this, BuyProtocalActivity.class);
			i.putExtra("code", getFundCode());
			i.putExtra("type", BuyProtocalActivity.TYPE_BUY);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
		}
	}
	
	@OnClick(R.id.ll_buy_transfer_protocal)
	public void protocalBrideliaClickHandler(View v) {
		Intent i = new Intent(this, ProtocalWebViewActivity.class);
		String url = AppConfig.getInstance().getString(UrlKeys.WEB_APP_URL) + "/transfer/protocal?type=jinhui";
		i.putExtra("title", "交易规则");
		i.putExtra("url", url);
		startActivity(i);
	}
	
	@OnClick(R.id.tv_buy_transfer_protocal_baijiu)
	public void protocalBaijiuClickHandler(View v) {
		Intent i = new Intent(this, ProtocalWebViewActivity.class);
		// The two transfer rule pages differ only in the type query value and the title.
		String url = AppConfig.getInstance().getString(UrlKeys.WEB_APP_URL) + "/transfer/protocal?type=baijiu";
		i.putExtra("title", "转让细则");
		i.putExtra("url", url);
		startActivity(i);
	}
	
	@OnClick(R.id.ll_buy_fixed_rollover_protocal)
	public void onRolloverProtocalClick(View v) {
		Intent i = new Intent(this, BuyProtocalActivity.class);
		i.putExtra("code", getFundCode());
		// Same activity as the purchase agreement, but the TYPE_DEFER_TIP mode selects the
		// rollover text.
		i.putExtra("type", BuyProtocalActivity.TYPE_DEFER_TIP);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
	}

	@OnCheckedChange(R.id.cb_buy_fixed_use_balance)
	public void onUseBalanceChecked(CompoundButton btn, boolean checked) {
		refreshBalanceText();
		MobclickAgent.onEvent(this, "1207");
	}
	@OnClick(R.id.tv_buy_fixed_balance_amount_title)
	public void onUseCurrentTextClick(View v) {
		// setChecked fires the @OnCheckedChange handler when the state changes, so the refresh and
		// analytics event run once through onUseBalanceChecked.
		useBalanceCheck.setChecked(!useBalanceCheck.isChecked());
	}

	@OnCheckedChange(R.id.rbg_buy_fixed_rollover)
	public void onRolloverChecked(RadioGroup group, int checkedId) {
		String status = group.getCheckedRadioButtonId() == R.id.rb_buy_fixed_rollover ? "滚存" : "不滚存";
		MobclickAgent.onEvent(this, "1208", status);
	}

	@OnClick(R.id.tv_buy_fixed_agree)
	public void onAgreeProtocalClick(View v) {
		agreeCheck.setChecked(!agreeCheck.isChecked());
	}
	
	
	@OnClick(R.id.tv_buy_fixed_use_voucher)
	public void onUseVoucherTextClick(View view) {
		useVoucherCheck.setChecked(!useVoucherCheck.isChecked());
	}

	@OnCheckedChange(R.id.cb_buy_fixed_use_voucher)
	public void onUseVoucherChecked(CompoundButton btn, boolean checked) {
		refreshBalanceText();
	}
	
	@OnClick(R.id.btn_buy_fixed_confirm)
	public void onConfirmClick(View v) {
	
		// When no product is loaded, the click does nothing and shows no message.
		if (product != null && validateOrder()) {
			MobclickAgent.onEvent(this, "1209");
			Intent i = new Intent();
			DealParamsVO dp = buildDealParams();
			
			// PasswordActivity receives the deal under "params" and the product under "item".
			i.putExtra("params", dp);
			i.putExtra("item", product);
			
			i.setClass(this, PasswordActivity.class);
			startActivity(i);
		}
	}


	/**
	 * 刷新账户余额
	 */
	final void refreshBalanceText() {
		// Unchecked shows the whole enable balance, or 0.00 when assets are not loaded. Checked
		// shows only the part this order would take. For example, a total of 1000, a voucher of
		// 100 and a balance of 5000 show 900. If the box is checked while product is null, the
		// text is left unchanged.
		if(!useBalanceCheck.isChecked()){//不使用余额时
			balanceTitleText.setText("可用金额：");
			if (AssetsManager.getInstance().currentAssets != null) {
				balanceAmountText.setText(MoneyFormatter.format(AssetsManager.getInstance().currentAssets.enableBalance) + "元");
			}else{
				balanceAmountText.setText("0.00元");
			}
		}else{//使用余额时
			if(product!=null){
				balanceTitleText.setText("使用活宝：");
				balanceAmountText.setText(MoneyFormatter.format(getBalanceUsage()) + "元");
			}
		}
	}
	
	/**
	 * 计算代金券可用金额
	 */
	private double getSelectedVoucherBalance() {
		// Stays 0 unless the voucher checkbox is on and the voucher is available for this product
		// code. A null selection also gives 0.
		double voucherAmount = 0;
		if(isVoucherUsable()){
			AssetsVoucherVO voucher = (AssetsVoucherVO)voucherSpinner.getSelectedItem();
			if(voucher!=null)
				voucherAmount = voucher.currentBalance;
		}
		return voucherAmount;
	}
	
	private double getBalanceUsage() {
		double use = 0.0;
		// isBalanceUsable implies currentAssets is non-null, which makes the assets dereference
		// below valid. Example with a total of 1000: a voucher of 1200 uses 0; a voucher of 300
		// and a balance of 800 use 700; a voucher of 300 and a balance of 500 use all 500.
		if (isBalanceUsable()) {
			AssetsCurrentVO assets = AssetsManager.getInstance().currentAssets;
			double voucherCanUseAmount = getSelectedVoucherBalance();
			
			if(voucherCanUseAmount>=getTotalAmount()){
//				代金券就可完全抵扣购买金额
				use = 0;
			}else if(voucherCanUseAmount+assets.enableBalance>=getTotalAmount()){
//				可用金额和代金券就可完全抵消金额			
				use = getTotalAmount() - voucherCanUseAmount;
			}else{
//				可用金额和代金券不够购买，需要绑卡
				use = assets.enableBalance;
			}
			
		}else{
			use = 0.0;
		}
		return use;
	}
	
	/**
	 * 计算剩余使用金额（通过代金券、余额支付后的剩余金额）
	 */
	private double getRemainingAmount(){
		// The card's share is the total minus the voucher and the balance used, floored at 0. For
		// example, 1000 − 300 − 500 = 200.
		double remain = 0;
		double voucherCanUseAmount = getSelectedVoucherBalance();
		double balanceUseAmount = getBalanceUsage();
		
		if(voucherCanUseAmount + balanceUseAmount >= getTotalAmount()){
			remain = 0;
		}else{
			remain = getTotalAmount() - voucherCanUseAmount -balanceUseAmount;
		}
		
		return remain;
	}
	
	
	private boolean isVoucherUsable() {
		//勾选了使用优惠券，且优惠券和购买产品匹配
		return useVoucherCheck.isChecked() && VoucherDataManager.getInstance().isAvailable(product.code);
	}
	
	
	private boolean isBalanceUsable(){
		// Both the checkbox and a positive loaded balance are needed.
		return useBalanceCheck.isChecked() && hasEnableBalance(); 
	}
	
	/**
	 * 是否有可用余额，即活期余额大于零
	 */
	private boolean hasEnableBalance(){
		return AssetsManager.getInstance().currentAssets != null
				&& AssetsManager.getInstance().currentAssets.enableBalance > 0.0;
	}
	
	private DealParamsVO buildDealParams() {
		DealParamsVO dp = new DealParamsVO();
		// Must run first, because the steps below branch on dp.payType.
		assignPayType(dp);

		if (AssetsManager.getInstance().currentAssets != null) {
			// The cash fund fields are filled for every pay type except PAY_TYPE_BANK.
			if (!DealParamsVO.PAY_TYPE_BANK.equals(dp.payType)) {
				dp.cashFundCode = AssetsManager.getInstance().currentAssets.cashFundCode;
				dp.cashFundCompany = AssetsManager.getInstance().currentAssets.cashFundCompany;
			}

			dp.enableBalance = AssetsManager.getInstance().currentAssets.enableBalance;
			dp.enableShare = AssetsManager.getInstance().currentAssets.enableShare;
		}

		// Card fields are filled for every pay type except PAY_TYPE_JINHUI, so
		// PAY_TYPE_JINHUI_VOUCHER still carries the selected card.
		if (!DealParamsVO.PAY_TYPE_JINHUI.equals(dp.payType)) {
			BankInfoVO item = (BankInfoVO) bankSpinner.getSelectedItem();
			dp.bankInfo = item;
			
			if (item != null) {
				dp.bankNo = item.bankNo;
				dp.bankAccount = item.bankAccount;
				
				// Uses the bank number just copied, so it must follow the assignments above.
				dp.useTwoPassword = needsTwoPassword(dp.bankNo, dp.payType);

				if (ProductItemVO.TYPE_LIST_TRANSFER.equals(product.listType))
					dp.tiedCardType = item.cardType;
			}
		}
		
// 		代金券信息
		if(useVoucherCheck.isChecked()){
			dp.voucher = (AssetsVoucherVO) voucherSpinner.getSelectedItem();
		}

		dp.fundCode = getFundCode();
		dp.fundCompany = getFundCompany();
		
		// This is a money amount for P2P and honor products, and share count × price otherwise.
		dp.amount = getTotalAmount();

		// Rollover is set only when the product allows it and the rollover radio button is
		// checked.
		dp.isRollover = product.canRollover && rolloverGroup.getCheckedRadioButtonId() == R.id.rb_buy_fixed_rollover;

//		如果是转让那么买的时候不是买金额是买的份数
		if (ProductItemVO.TYPE_LIST_TRANSFER.equals(product.listType)) {
			// For transfers, the entrust amount is the share count as text, and product must be a
			// TransferItemVO or the cast throws.
			dp.entrustAmount =String.valueOf(getInputCount());
			TransferItemVO transferItemVO = (TransferItemVO)product;
			dp.allotnoS = transferItemVO.allotno;
			dp.entrustPrice = transferItemVO.price;
		}

		UserVO user = UserManager.getInstance().currentUser;
		if (user != null)
			dp.mobile = user.mobile;

		return dp;
	}

	private boolean needsTwoPassword(String bank, String payType) {
		// True only for a BANK_NO_HCZQ card paired with one of the three mixed pay types. Plain
		// PAY_TYPE_BANK never asks for it.
		return BankInfoVO.BANK_NO_HCZQ.equals(bank) && (DealParamsVO.PAY_TYPE_JINHUI_BANK.equals(payType) || DealParamsVO.PAY_TYPE_JINHUI_BANK_VOUCHER.equals(payType)||DealParamsVO.PAY_TYPE_BANK_VOUCHER.equals(payType));
	}
	
	/**
	 * 当余额+代金券能够抵扣购买时 payType = a
	 * <br/>否则 payType = 9
	 */
	private void assignVoucherAndCurrentPay(DealParamsVO dp){
		// Example with a voucher of 300 and a balance of 500. A total of 700 gives JINHUI_VOUCHER
		// with voucher 300 and current 400. A total of 1000 gives JINHUI_BANK_VOUCHER with voucher
		// 300, current 500 and bank 200.
		double currentBalance = AssetsManager.getInstance().getCurrentEnableBalance(); 
		AssetsVoucherVO selectedVoucherVO = (AssetsVoucherVO) voucherSpinner.getSelectedItem();
		
		if(selectedVoucherVO.currentBalance+currentBalance>=getTotalAmount()){
			dp.payType = DealParamsVO.PAY_TYPE_JINHUI_VOUCHER;//代金券和余额全抵
			dp.voucherAmount = selectedVoucherVO.currentBalance;
			dp.currentAmount = getTotalAmount() - selectedVoucherVO.currentBalance;
		}else {
			dp.voucherAmount = selectedVoucherVO.currentBalance;  
			dp.currentAmount = currentBalance;  
			dp.bankAmount = getTotalAmount() - currentBalance - selectedVoucherVO.currentBalance;
			dp.payType = DealParamsVO.PAY_TYPE_JINHUI_BANK_VOUCHER;
		}
	}
	
	/**
	 * 当余额大于等于购买金额时 payType =4
	 * <br/>否则 payType = 5
	 */
	private void assignCurrentPay(DealParamsVO dp){
		// Example with a total of 1000: a balance of 1500 gives JINHUI with current 1000; a
		// balance of 400 gives JINHUI_BANK with current 400 and bank 600.
		double balance = AssetsManager.getInstance().getCurrentEnableBalance(); 
		if(balance>=getTotalAmount()){
			dp.payType = DealParamsVO.PAY_TYPE_JINHUI;
			dp.currentAmount = getTotalAmount();
		}else {
			dp.payType = DealParamsVO.PAY_TYPE_JINHUI_BANK;
			dp.currentAmount = balance;
			dp.bankAmount = getTotalAmount() - balance;
		}
	}
	
	/**
	 * 适配并返回不同的支付方式
	 */
	private String assignPayType(DealParamsVO dp) {
		AssetsVoucherVO selectedVoucherVO = (AssetsVoucherVO) voucherSpinner.getSelectedItem();
		
//		 代金券，余额
		if(isBalanceUsable() && isVoucherUsable()){//同时勾选余额和代金券的情况
			assignVoucherAndCurrentPay(dp);
		}else if(isBalanceUsable()){//只勾选余额
			assignCurrentPay(dp);
		}else if (isVoucherUsable()) {//只勾选代金券
			dp.payType = DealParamsVO.PAY_TYPE_BANK_VOUCHER;//代金券支付
			dp.voucherAmount = selectedVoucherVO.currentBalance;
			// In voucher-only mode the card pays the total minus the voucher. For example, 1000 −
			// 300 = 200.
			dp.bankAmount = getTotalAmount() - selectedVoucherVO.currentBalance;
		} else {//余额、代金券都不勾选
			dp.payType = DealParamsVO.PAY_TYPE_BANK;//银行卡支付
			dp.bankAmount = getTotalAmount();
		}

		return dp.payType;
	}
	
	final int getInputCount() {
		int inputCount = 0;
		try {
			// Empty text, non-numeric text or a value beyond int range yields 0 and is logged. The
			// validators rely on isInputEmpty to reject empty input first.
			inputCount = Integer.parseInt(countInput.getText().toString());
		} catch (NumberFormatException e) {
			Log.e(getClass().toString(), e.getMessage(), e);
		}
		return inputCount;
	}

	final double getTotalAmount() {
		// For P2P and honor products the typed number is money. For other products it is a share
		// count, so 5 shares at 1000 give 5000.
		return ProductItemVO.TYPE_LIST_P2P.equals(product.listType) || ProductItemVO.TYPE_LIST_HONOR.equals(product.listType) ? getInputCount() : getInputCount() * getEachPrice();
	}
	
	private boolean validateOrder() {
		boolean valid = false;

		// The order of checks is amount rules, then the agreement checkbox, then the card limit,
		// and only the first failure is reported.
		if (validateInputAmount()) {
			if (!agreeCheck.isChecked()) {
				showShortToast("请勾选并阅读认购协议 ");
			} else if (checkBankLimit())
				valid = true;
		}

		return valid;
	}

	private boolean isInputEmpty(EditText input) {
		// Only the exact text "0" counts as empty. Forms such as "00" go on to the numeric checks,
		// where they parse as 0.
		return input == null || input.getText().toString().isEmpty() || "0".equals(input.getText().toString());
	}

	private boolean validateP2pAmount() {
		boolean valid = false;

		// With floorApplAmunt 100, 250 fails the multiple check, while 300 passes if remainMoney
		// is at least 300.
		int amount = getInputCount();
		if (isInputEmpty(countInput)) {
			showShortToast("请输入购买金额 ");
		} else if (amount < product.floorApplAmunt) {
			showShortToast("小于最小购买金额 ");
		} else if (amount % product.floorApplAmunt > 0){
			showShortToast("请输入" + product.floorApplAmunt + "的倍数");
		} else if (amount > product.remainMoney) {
			showShortToast("购买金额超限");
		} else
			valid = true;

		return valid;
	}

	private boolean validateHonorAmount() {
		boolean valid = false;

		// The minimum depends on firstBuy: 0 uses floorApplAmunt, 1 uses increaseMoney, and any
		// other value skips it. With increaseMoney 1000 and floorApplAmunt 5000, 3000 fails when
		// firstBuy is 0 and passes when it is 1.
		int amount = getInputCount();
		if (isInputEmpty(countInput)) {
			showShortToast("请输入购买金额 ");
		} else if (amount % product.increaseMoney > 0){
			showShortToast("请输入" + product.increaseMoney + "的倍数");
		} else if (amount > product.remainMoney) {
			showShortToast("购买金额超限");
		}
		else if (product.firstBuy == 0 && amount < product.floorApplAmunt) {
			showShortToast("最低"+MoneyFormatter.formatPlain(product.floorApplAmunt)+"起售");
		} else if (product.firstBuy == 1 && amount < product.increaseMoney) {
			showShortToast("最低"+MoneyFormatter.formatPlain(product.increaseMoney)+"起售");
		}else
			valid = true;

		return valid;
	}
	
	private boolean validateInputAmount() {
		boolean valid = false;

		if (ProductItemVO.TYPE_LIST_P2P.equals(product.listType)) {
			valid = validateP2pAmount();
		}else if (ProductItemVO.TYPE_LIST_HONOR.equals(product.listType)) {
			valid = validateHonorAmount();
		}else{
			if (isInputEmpty(countInput)) {
				showShortToast("请输入购买份数 ");
			} else if (isTotalMoneyCapped() && getInputCount() > getMaxShares()) {
				showShortToast("已超出剩余份数");
			} else if (getInputCount() < getMinShares()) {
				showShortToast("小于最小购买份数");
			} else
				valid = true;
		}

		return valid;
	}

	
	private boolean checkBankLimit() {
		// A throwaway DealParamsVO is used only to learn the pay type.
		String payType = assignPayType(new DealParamsVO());
		
		BankInfoVO bank = (BankInfoVO) bankSpinner.getSelectedItem();
		// When no card is selected, or balance and voucher cover the whole order, there is nothing
		// to check on the card.
		if(!isBankSelectable(bank, payType))
			return true;
		
		double remainAmount = getRemainingAmount();//需要通过银行卡支付的金额
		
		// Bank cards are checked against their single-payment limit, ZHENGQIAN accounts against
		// their own balance, and any other type is rejected.
		if(BankInfoVO.BANK_TYPE_BANK.equals(bank.bankType)){
			if (exceedsSingleLimit(bank)) {
				showShortToast(BankListSpinner.describeLimit(bank));
				return false;
			}
		} else if(BankInfoVO.BANK_TYPE_ZHENGQIAN.equals(bank.bankType)){
			if (remainAmount > bank.accountBalance){
				showShortToast("余额不足");
				return false;
			}
		} else {
			showShortToast("银行卡信息获取失败，请退出后重试！");
			return false;
		}
		
		return true;
	}
	
	/**
	 * 是否需要使用银行卡支付
	 * 
	 * @param bank 银行卡
	 * @param payType 支付方式
	 */
	private boolean isBankSelectable(BankInfoVO bank, String payType){
		return bank != null && !DealParamsVO.PAY_TYPE_JINHUI.equals(payType) && !DealParamsVO.PAY_TYPE_JINHUI_VOUCHER.equals(payType);
	}
	
	/**
	 * 是否超过银行卡的单笔限额
	 * @param bankInfoVO 银行卡
	 */
	private boolean exceedsSingleLimit(BankInfoVO bankInfoVO){
		// A singleLimit of 0 or less means no limit, and "HCZF" cards are exempt. The limit is
		// compared with the card's part, what the voucher and balance leave of the order.
		return !BankInfoVO.BANK_NO_HCZQ.equals(bankInfoVO.bankNo) && bankInfoVO.singleLimit > 0 && getRemainingAmount() > bankInfoVO.singleLimit;
	}

	final void updateProductView() {
		if (product != null) {
			if (AssetsManager.getInstance().hasEnableBalance()) {
				balanceHbText.setVisibility(View.VISIBLE);
				balanceHbLayout.setVisibility(View.VISIBLE);
			} else {
				balanceHbText.setVisibility(View.GONE);
				balanceHbLayout.setVisibility(View.GONE);
			}
			
			nameText.setText(getProductTitle());
			
			// Only made visible here, never hidden again.
			if (ProductItemVO.TYPE_LIST_TRANSFER.equals(product.listType))
				transferIcon.setVisibility(View.VISIBLE);

			updateInputHint();

			updateRolloverVisibility();

			if(product.isActivity){
				activityTipText.setVisibility(View.VISIBLE);
				activityTipText.setText(product.buyDescr);
			}else{
				activityTipText.setVisibility(View.GONE);
			}
			
			// The code is handed to the voucher spinner before the balance text is refreshed from
			// the current product.
			voucherSpinner.setCode(product.code);
			refreshBalanceText();
		}
	}
	
	private void updateRolloverVisibility(){
		// Both rollover views share one visibility, and P2P products never show them.
		int visibility = canRollover() ? View.VISIBLE : View.GONE;
		rolloverProtocolLayout.setVisibility(visibility);
		rolloverSelectLayout.setVisibility(visibility);
	}

	private void updateInputHint() {
		String buyHintText;
		// The default title is reset on every call, so a P2P title does not persist after the
		// product changes.
		protocolLink.setText("《认购协议》");
		
		if (ProductItemVO.TYPE_LIST_P2P.equals(product.listType)) {
			buyHintText = "剩余可购买金额" + MoneyFormatter.format(product.remainMoney) + "元";
			protocolLink.setText("《借款协议》");

			countInput.setHint("输入购买金额（" + MoneyFormatter.formatPlain(product.floorApplAmunt) + "的倍数）");

			// The input length is capped at the digit count of the rounded remaining money, so
			// 95000.4 allows 5 characters. Values such as 99999 still fit and are caught by
			// validateP2pAmount.
			int length = String.valueOf(Math.round(product.remainMoney)).length();
			countInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });

		}else if (ProductItemVO.TYPE_LIST_HONOR.equals(product.listType)) {
			buyHintText = product.promptInfo;
			
//		满额限制时的提示
			if(isTotalMoneyCapped()){
				countInput.setHint("剩余" + MoneyFormatter.formatMoney(product.remainMoney) + "可买");
			}else {
				countInput.setHint("输入购买份数");
			}
			
			int length = String.valueOf(Math.round(product.remainMoney)).length();
			countInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });

		}else if (ProductItemVO.TYPE_LIST_TRANSFER.equals(product.listType)) {
			
//			转让的情况下才显示交易规则
			transferProtocolLayout.setVisibility(View.VISIBLE);
			countInput.setHint("输入购买份数");
			TransferItemVO transferItemVO = (TransferItemVO)product;
			buyHintText = "当前剩余"+transferItemVO.enableShares+"份，最低1份起售," + transferItemVO.eachPrice + "元/每份";
			
			int length = ("" + transferItemVO.enableShares).length();
			countInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
			
			
		}else{
			countInput.setHint("输入购买份数");
			if(isTotalMoneyCapped()){
				buyHintText = "当前剩余" + getMaxShares() + "份，最低" + getMinShares() + "份起售," + MoneyFormatter.formatPlain(getEachPrice()) + "元/每份";
				int length = ("" + getMaxShares()).length();
				countInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
			}else {
				buyHintText =  "最低" + getMinShares() + "份起售," + MoneyFormatter.formatPlain(getEachPrice()) + "元/每份";
				// Nine digits keep the input below int's ten-digit maximum, so Integer.parseInt
				// cannot overflow.
				countInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
			}
		}
		buyTipText.setText(buyHintText);
	}
	
	/**
	 * 根据可用余额设置余额文字颜色
	 */
	private void updateBalanceColor(){
		AssetsCurrentVO currentAssetsVO = AssetsManager.getInstance().currentAssets;
		// With no assets loaded or a zero balance the colors are left as they were.
		if(currentAssetsVO==null || currentAssetsVO.enableBalance==0)return;
		
		if(AssetsManager.getInstance().currentAssets.enableBalance != 0){//余额不为零 
			balanceTitleText.setTextColor(getResources().getColor(R.color.text_normal));
			balanceAmountText.setTextColor(getResources().getColor(R.color.text_money));
		}else{//余额为零 
			balanceTitleText.setTextColor(getResources().getColor(R.color.text_weak));
			balanceAmountText.setTextColor(getResources().getColor(R.color.text_weak));
		}
	}

	/**
	 * Example: remainMoney 9500 and eachPrice 1000 give floor(9.5) = 9. A zero price gives 0, and
	 * with no product the result is 1.
	 */
	final long getMaxShares() {
		double shareUnitPrice = product != null ? product.eachPrice : 1;
		double totalMoney = product != null ? product.remainMoney : 1;
		return shareUnitPrice != 0 ? (long) Math.floor(totalMoney / shareUnitPrice) : 0;
	}


	private int getMinShares() {
		// Rounds half up, so floorApplAmunt 2500 at eachPrice 1000 gives round(2.5) = 3 shares,
		// and 5000 gives 5.
		double shareUnitPrice = product != null ? product.eachPrice : 1;
		double totalMoney = product != null ? product.floorApplAmunt : 1;
		return shareUnitPrice != 0 ? Math.round((float) (totalMoney / shareUnitPrice)) : 0;
	}

	private boolean isTotalMoneyCapped() {
		return product != null ? product.isTotalMoneyCaps : false;
	}

	private String getProductTitle() {
		String title = "";
		if (product != null) {
			title = product.name;
			// P2P titles append the product code.
			if (ProductItemVO.TYPE_LIST_P2P.equals(product.listType))
				title = product.name + " " + product.code;
		}
		return title;
	}

	private double getEachPrice() {
		return product != null ? product.eachPrice : 0.0;
	}
	
	private String getFundCode() {
		return product != null ? product.code : "";
	}
	
	private String getFundCompany() {
		return product != null ? product.fundCompany : "";
	}
	
	private boolean canRollover() {
		// This parses as (product non-null and not P2P) ? canRollover : false.
		return product != null && !ProductItemVO.TYPE_LIST_P2P.equals(product.listType) ? product.canRollover : false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This runs on every resume, so returning from the password, add-card or account-opening
		// screens reloads the product and refreshes the bank and voucher lists.
		Intent i = getIntent();
		handleCode(i);
		loadProduct(i);
		refreshBalanceText();

		bankSpinner.refresh();
		voucherSpinner.loadVouchers();
	}

	private void loadProduct(Intent i) {
		// With isRebuy set, the current product is kept and only the views are refreshed.
		if (!i.getBooleanExtra("isRebuy", false)) {
			product = (ProductItemVO) i.getSerializableExtra("detailVO");
			
			if (product!=null) {
				// The risk hint appears only for project and honor lists.
				if (!ProductItemVO.TYPE_LIST_PROJECT.equals(product.listType) && !ProductItemVO.TYPE_LIST_HONOR.equals(product.listType)) {
					riskText.setVisibility(View.GONE);
				} else{
					riskText.setVisibility(View.VISIBLE);
					showRiskHint();
				}
			}
		}
		updateProductView();
	}

	private void handleCode(Intent i) {
		String code = i.getStringExtra("code");
		if (code != null) {
			// The product query still runs after account opening is launched.
			if (!UserManager.getInstance().isRealNameVerified() && !openAccountStarted){
				// The query still runs even when account opening is started. Opening is started
				// once, so backing out of it returns here.
				openAccountStarted = true;
				startOpenAccountActivity();
			}
			queryProduct(code);
		}
	}

	/**
	 * One callback instance, built with this activity, serves every product query.
	 */
	private ResponseCallback productCallback = new FixedDetailCallback(this);
	
	private void queryProduct(String code) {
		showLoadingOnTop();

		QueryHttpDelegate query = new QueryHttpDelegate();
		query.queryFixedProduct(code, productCallback);

	}

	private void showRiskHint() {
		if (product instanceof FundFixedDetailVO) {
			FundFixedDetailVO fixed = (FundFixedDetailVO) product;
			// Ranks outside 0 to 4 leave riskText unchanged.
			if (product.riskRank >= 0 && product.riskRank <= 4) {
				String myAbility = "您的风险承受能力。";

				String prefix = "该产品风险等级为" + riskLevelNames[product.riskRank] + "，";
				String spotText;
				int color;
				// The user's rank must reach the product's rank. With riskRank 3, a userRiskRank
				// of 2 gives the red wording.
				if (product.userRiskRank >= product.riskRank) {
					spotText = "符合";
					color = Color.GREEN;
				} else {
					spotText = "超出了";
					color = Color.RED;
				}

				SpannableStringBuilder text = StringUtils.buildColorText(prefix, spotText, buildRiskText(fixed, myAbility), color);
				riskText.setText(text);
			}
		}
	}

	private String buildRiskText(FundFixedDetailVO fixed, String suffix) {
		// isUserTest chooses which advice is appended to the suffix.
		if (fixed.isUserTest)
			suffix += "如有必要，请在官网重新测评风险";
		else
			suffix += "系统默认您的风险承受能力为稳健型，如有必要，请在官网重新测评风险";
		return suffix;
	}
	


	@Override
	protected void onPause() {
		// The analytics pause is recorded before super.onPause, mirroring onResume, which records
		// after super.onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	/**
	 * Field initializers run at construction, before onCreate, so bindListeners always finds this
	 * watcher non-null.
	 */
	private TextWatcher countWatcher = new FixedAmountWatcher(this);

	/**
	 * Restored into bankSpinner whenever the add-bank entry is chosen.
	 */
	private int selectedBankIndex = 0;
	
	/**
	 * Installed on voucherSpinner by bindListeners.
	 */
	private Action voucherUpdateListener = new FixedVoucherListener(this);
	
	
}
