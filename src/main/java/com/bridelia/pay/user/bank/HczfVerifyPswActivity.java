/*
 * Asks for a second password on the "HCZF" route and opens the account with it. onResume copies
 * the extras put by the set-password page, including the trading password in "password". On
 * confirm, an entry of 6 to 8 characters is sent through openAccount with verifyCallback, which
 * holds this activity. jumpAfterVerify sends the user on with the same three-way choice as the
 * other bind pages.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.components.ClearEditText;

public class HczfVerifyPswActivity extends BindCardBaseActivity {
	@ViewInject(R.id.et_hczf_verify_psw)
	private ClearEditText passwordInput;

	BindCardBankInfo bankInfo = null;
	private String password;
	private String bankNum = "";
	private String userName = "";
	private String userIdCode = "";
	private String startActivityName = "";
	private Boolean fromLoginRegister = false;

	private UserRequest bindRequest = null;
	private ResponseCallback verifyCallback = new HczfVerifyPswCallback(
			HczfVerifyPswActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hczf_verify);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btn_finish_hczf_verify_psw)
	public void onConfimBtnClick(View v) {
		// Starts empty so a missing view gives length 0 and the length toast instead of an
		// exception.
		String psw = "";
		if (passwordInput != null)
			psw = passwordInput.getText().toString().trim();

		// Bounds are inclusive on the trimmed text: 6 and 8 characters pass, 5 or 9 show the
		// toast.
		if (psw.length() < 6 || psw.length() > 8) {
			showShortToast("密码长度应在6-8位，请重新输入");
		} else {
			// Cleared before the request is built; the typed value lives on only in psw.
			passwordInput.setText("");
			bindRequest = new UserRequest();
			// With no current user nothing is sent and no loading overlay appears.
			if (UserManager.getInstance().currentUser != null) {
				// The password from "password" is the trading password. The one typed here goes in
				// the seventh argument, which the other openAccount calls leave empty.
				bindRequest.openAccount(this.userIdCode, this.userName,
						UserManager.getInstance().currentUser.mobile,
						this.password, bankInfo.bankNo, bankNum, psw,
						bankInfo.tiedCardType, bankInfo.useType, "", "", "",
						"", verifyCallback);
				showLoadingOnTop();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent.hasExtra("bankInfo")) {
			bankInfo = (BindCardBankInfo) intent.getSerializableExtra("bankInfo");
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
		if (intent.hasExtra("password")) {
			password = intent.getStringExtra("password");
		}
		// Read on every resume without hasExtra, so absence means false.
		fromLoginRegister = intent.getBooleanExtra("isFromLoginRegister",
				false);

	}

	void jumpAfterVerify(Intent intent) {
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
				intent.setClass(this, BankOperationResultActivity.class);
				intent.putExtra("isSuccess", true);
				// The fallback result page gets both success and the tip flag, so its tip line is
				// shown.
				intent.putExtra("showTipMessage", true);
				startActivity(intent);
			}
		}
	}
}
