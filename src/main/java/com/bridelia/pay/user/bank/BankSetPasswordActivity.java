/*
 * Lets the user set and confirm a trading password and agree to the terms, then routes the card
 * setup by bank and use type. The confirm button starts disabled and a checkbox listener built
 * with this activity is attached. After validation, an "HCZF" bank goes to HczfVerifyPswActivity,
 * use type "1" opens the account directly, and use type "2" goes to the SMS page with "sendSMS"
 * set; both verification pages get the same extras from putPasswordExtras. callPayPlugin hands
 * over to the UnionPay plugin, and a "pay_result" of success in onActivityResult triggers an
 * updateUnionpay request. jumpAfterSet picks the next screen with the same three-way choice as the
 * other bind pages.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.payplugin.UnionPayHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.components.ClearEditText;
import com.bridelia.pay.user.UserBindCardProtocalActivity;
import com.bridelia.pay.user.UserModifyDealPasswordActivity;

public class BankSetPasswordActivity extends BaseActivity {

	@ViewInject(R.id.et_open_account_password_set)
	private ClearEditText password;
	@ViewInject(R.id.et_open_account_password_confirm)
	private ClearEditText confirmPassword;

	@ViewInject(R.id.cb_open_user_bindcard_agree)
	CheckBox agreeCheckBox;
	@ViewInject(R.id.btn_user_open_account_set_psw)
	Button setPasswordButton;

	BindCardBankInfo bankInfo = null;
	private String provinceNo;
	private String cityNo;
	private String bankNum = "";
	private String userName = "";
	private String userIdCode = "";
	private String startActivityName = "";
	/**
	 * A boxed Boolean set from getBooleanExtra on every resume, so it reads false when the extra
	 * is missing.
	 */
	private Boolean fromLoginRegister = false;

	/**
	 * Set only by validatePassword when both entries pass; every route sends this value rather
	 * than the text fields.
	 */
	private String validPassword;

	private UserRequest bindRequest = null;
	private ResponseCallback bindCallback = new BankSetPasswordOpenAccountCallback(
			BankSetPasswordActivity.this);
	private ResponseCallback payCallback = new BankSetPasswordCallback(
			BankSetPasswordActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_account_set_psw);
		ViewUtils.inject(this);
		setupAgreementCheck();
	}

	private void setupAgreementCheck() {
		// Starts disabled; the checkbox change listener built with this activity is the only other
		// hook on it set up here.
		setPasswordButton.setEnabled(false);
		agreeCheckBox.setOnCheckedChangeListener(new BankSetPasswordCheckListener(
				BankSetPasswordActivity.this));
	}

	@OnClick(R.id.btn_user_open_account_set_psw)
	public void onConfirmBtnClick(View v) {
		if (!validatePassword())
			return;

		// Cleared only after validation passes, so a rejected entry stays for correction while the
		// accepted one lives on in validPassword.
		password.setText("");
		confirmPassword.setText("");
		//如果需要验证,先跳转至验证页面
		if ("HCZF".equals(bankInfo.bankNo)) {
			// The bank check comes first, so an "HCZF" bank goes to its password page whatever its
			// use type; any use type other than "1" or "2" ends here with only the fields cleared.
			goHczfVerify();
		} else if ("1".equals(bankInfo.useType)) {
			// Use type "1" has no extra step: the account is opened at once with empty values in
			// the slots the SMS and "HCZF" routes fill.
			submitBindCard();
		} else if ("2".equals(bankInfo.useType)){
			goSmsVerify();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent.hasExtra("bankInfo")) {
			bankInfo = (BindCardBankInfo) intent.getSerializableExtra("bankInfo");
		}
		if (intent.hasExtra("provinceNo")) {
			provinceNo = intent.getStringExtra("provinceNo");
		}
		if (intent.hasExtra("cityNo")) {
			cityNo = intent.getStringExtra("cityNo");
		}
		if (intent.hasExtra("bankNum")) {
			bankNum = intent.getStringExtra("bankNum");
		}
		if (intent.hasExtra("userName")) {
			userName = intent.getStringExtra("userName");
		}
		if (intent.hasExtra("userIDCode")) {
			userIdCode = intent.getStringExtra("userIDCode");
		}
		if (intent.hasExtra("startActivity")) {
			startActivityName = intent.getStringExtra("startActivity");
		}
		// Read without hasExtra, so it resets to false on every resume when the extra is absent.
		fromLoginRegister = intent.getBooleanExtra("isFromLoginRegister",
				false);
	}

	private boolean validatePassword() {

		String psw = password.getNoSpaceText();
		String confirmPsw = confirmPassword.getNoSpaceText();

		// Both entries are taken through getNoSpaceText; the length bounds come from
		// UserModifyDealPasswordActivity, and the match check runs only once the length fits.
		if (psw.length() < UserModifyDealPasswordActivity.MIN_LENGTH
				|| psw.length() > UserModifyDealPasswordActivity.MAX_LENGTH) {
			showShortToast("交易密码请设置为6-8位字符");
			password.requestFocus();
		} else if (!psw.equals(confirmPsw)) {
			showShortToast("两次密码输入不一致");
			confirmPassword.requestFocus();
		} else {
			this.validPassword = psw;
			return true;
		}
		return false;
	}
	
	private void goHczfVerify(){
		Intent intent = new Intent(this, HczfVerifyPswActivity.class);
		putPasswordExtras(intent);
		startActivity(intent);
	}

	private void submitBindCard() {
		bindRequest = new UserRequest();
		// With no logged-in user nothing is sent and no loading overlay is shown.
		if (UserManager.getInstance().isLoggedIn()){
			showLoadingOnTop();
			bindRequest.openAccount(this.userIdCode, this.userName,
					UserManager.getInstance().currentUser.mobile, this.validPassword,
					bankInfo.bankNo, bankNum, "", bankInfo.tiedCardType,
					bankInfo.useType, "", provinceNo, cityNo, "", this.bindCallback);
		}
	}

	final void callPayPlugin() {
		String mode = AppConfig.getInstance().getValue("yinlianMode");
		// A return of -1 from startPay leads to installPlugin; the "yinlianMode" config value is
		// passed through as the mode.
		if (UnionPayHelper.startPay(this, null, null,
				UserManager.getInstance().currentUser.userSerialNo, mode) == -1) {
			UnionPayHelper.installPlugin(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Any request code is accepted; only a non-null result whose "pay_result" equals
		// "success", ignoring case, starts the refresh.
		if (data != null) {
			String str = data.getExtras().getString("pay_result");
			if ("success".equalsIgnoreCase(str)) {
				refreshBindCard();
			}
		}
	}

	private void refreshBindCard() {
		showLoadingOnTop();
		bindRequest = new UserRequest();
		// The result goes to payCallback, kept apart from bindCallback, which serves openAccount.
		bindRequest.updateUnionpay(this.payCallback);
	}

	void jumpAfterSet(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if (fromLoginRegister) {
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		} else {
			if (startActivityName != null && startActivityName.length() > 0) {
				intent.setClassName(this, startActivityName);
				startActivity(intent);
			} else {
				// Unlike the SMS page's result path, no "showTipMessage" is added here, so the
				// result page keeps its tip hidden.
				intent.setClass(this, BankOperationResultActivity.class);
				intent.putExtra("isSuccess", true);
				startActivity(intent);
			}
		}
	}

	private void goSmsVerify() {
		Intent intent = new Intent(this, BankSMSCodeForFinanceActivity.class);
		putPasswordExtras(intent);
		intent.putExtra("provinceNo", provinceNo);
		intent.putExtra("cityNo", cityNo);
		intent.putExtra("isAddAccount", false);
		// Makes the SMS page request a code as soon as it resumes; isAddAccount false sends it
		// down its openAccount branch.
		intent.putExtra("sendSMS", true);
		startActivity(intent);
	}
	
	/**
	 * Shared by both verification routes; the SMS route adds region and flag extras on top.
	 */
	private void putPasswordExtras(Intent intent){
		intent.putExtra("bankInfo", bankInfo);
		intent.putExtra("bankNum", bankNum);
		intent.putExtra("userName", userName);
		intent.putExtra("userIDCode", userIdCode);
		intent.putExtra("isFromLoginRegister", fromLoginRegister);
		intent.putExtra("startActivity", startActivityName);
		intent.putExtra("password", validPassword);
	}

	/*****************************************************************
	 * Click actions for three links
	 *****************************************************************/
	@OnClick(R.id.tv_user_open_bindcard_service)
	public void onServiceLinkClick(View v) {
		openProtocol(UserBindCardProtocalActivity.TYPE_SERVICE);
	}

	@OnClick(R.id.tv_user_open_bindcard_register)
	public void onRegisterLinkClick(View v) {
		openProtocol(UserBindCardProtocalActivity.TYPE_REGISTER);
	}

	@OnClick(R.id.tv_user_open_bindcard_notice)
	public void onNoticeLinkClick(View v) {
		openProtocol(UserBindCardProtocalActivity.TYPE_NOTICE);
	}

	private void openProtocol(String type) {
		Intent intent = new Intent(this, UserBindCardProtocalActivity.class);
		intent.putExtra("type", type);
		// REORDER_TO_FRONT brings an already running protocol page forward instead of starting
		// another; the type constant rides in the "type" extra.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
}
