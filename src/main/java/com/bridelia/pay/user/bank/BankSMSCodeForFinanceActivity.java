/*
 * Collects an SMS verification code and submits either a card binding or an account opening with
 * it. onResume copies the card, region, password and token extras into fields; when "sendSMS" is
 * present it builds the countdown timer, requests a code and removes the extra. Confirming with a
 * non-empty code calls bindCard when "isAddAccount" is true, otherwise openAccount, each with its
 * own callback object holding this activity. The package-private showSmsTip, jumpAfterSuccess and
 * openResultPage turn an outcome into tip text or the next screen.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.util.StringUtils;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.components.ClearEditText;
import com.bridelia.pay.components.SmsCountDownTimer;

public class BankSMSCodeForFinanceActivity extends BindCardBaseActivity {

	@ViewInject(R.id.tv_bank_verify_sms_code)
	private TextView smsTipView;
	@ViewInject(R.id.et_bank_verify_sms_code)
	private ClearEditText codeInput;
	@ViewInject(R.id.btn_verify_sms_check_code)
	private Button sendButton;
	/**
	 * Created only in startCountdownAndSend and bound to sendButton there; every other method uses
	 * that same instance.
	 */
	private SmsCountDownTimer countdown;

	BindCardBankInfo bankInfo = null;
	private String bankNum = "";
	private String userName = "";
	private String userIdCode = "";
	String startActivityName = "";
	private String password;
	private String provinceNo;
	private String cityNo;
	private String randomToken;

	private boolean fromLoginRegister = false;

	private UserRequest bindRequest = null;
	private boolean isAddAccount = false;
	/**
	 * Each callback is built with this activity: sendCallback gets the code request,
	 * addAccountCallback the bindCard result and bindCallback the openAccount result.
	 */
	private ResponseCallback sendCallback = new BankSmsCodeCallback(
			BankSMSCodeForFinanceActivity.this);
	private ResponseCallback addAccountCallback = new BankSmsCodeBindCallback(
			BankSMSCodeForFinanceActivity.this);
	private ResponseCallback bindCallback = new BankSmsCodeUserCallback(
			BankSMSCodeForFinanceActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_sms_code);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btn_verify_sms_check_code)
	public void onCheckCode(View v) {
		// Each click restarts the timer and sends a fresh code request.
		countdown.start();
		requestSmsCode();
	}

	private void resetCountdown() {
		// onFinish is called directly after cancel so that whatever it restores happens now rather
		// than when the time would have run out.
		countdown.cancel();
		countdown.onFinish();
	}

	@Override
	protected void onStop() {
		// Leaving the page ends the countdown, so coming back shows a reset timer.
		resetCountdown();
		super.onStop();
	}

	private void requestSmsCode() {
		UserRequest bankRequest = new UserRequest();
		String idNo = UserManager.getInstance().currentUser.idNo;
		// An idNo already on the current user wins; the "userIDCode" extra is used only when idNo
		// is null or empty.
		this.userIdCode = (idNo == null || "".equals(idNo)) ? this.userIdCode : idNo;
		bankRequest.sendBankCardVcode(UserManager.getInstance().currentUser.mobile,
				UserManager.getInstance().currentUser.mobile, // 短信发向已有绑卡用户的手机
				this.userIdCode, bankInfo.bankNo, bankNum, password,
				randomToken, sendCallback);

	}

	void showSmsTip(boolean success) {
		if (success) {
			String mobile = UserManager.getInstance().currentUser.mobile;
			int length = mobile.length();
			// Keeps the last four characters, e.g. an 11-digit number gives substring(7, 11).
			mobile = mobile.substring(length - 4, length);
			smsTipView.setText("已向您注册尾号为" + mobile + "的手机号发送验证码");
		} else {
			smsTipView.setText("验证码发送失败请重新获取");
			// A failed send resets the countdown so the user can ask again at once.
			resetCountdown();
		}
	}

	@Override
	protected void onResume() {
		
        super.onResume();
        Intent intent = getIntent();
        if(intent.hasExtra("bankInfo")){
        	bankInfo = (BindCardBankInfo) intent.getSerializableExtra("bankInfo");
        }
        if(intent.hasExtra("provinceNo")){
        	provinceNo = intent.getStringExtra("provinceNo");
        }
        if(intent.hasExtra("cityNo")){
        	cityNo = intent.getStringExtra("cityNo");
        }
        if(intent.hasExtra("bankNum")){
        	bankNum = intent.getStringExtra("bankNum");
        }
        if(intent.hasExtra("userName")){
        	userName = intent.getStringExtra("userName");
        }
        if(intent.hasExtra("userIDCode")){
        	userIdCode = intent.getStringExtra("userIDCode");
        }
        if(intent.hasExtra("startActivity")){
        	startActivityName = intent.getStringExtra("startActivity");
        }
		if (intent.hasExtra("password")) {
			password = intent.getStringExtra("password");
        }
		if (intent.hasExtra("provinceNo")) {
			provinceNo = intent.getStringExtra("provinceNo");
		}
		if (intent.hasExtra("cityNo")) {
			cityNo = intent.getStringExtra("cityNo");
		}
		if (intent.hasExtra("isAddAccount")) {
			isAddAccount = intent.getBooleanExtra("isAddAccount", false);
		}
		if (intent.hasExtra("randomToken"))
			randomToken = intent.getStringExtra("randomToken");
		// Read without a hasExtra check, so an intent lacking the flag sets it to false on every
		// resume.
		fromLoginRegister = intent.getBooleanExtra("isFromLoginRegister", false);
		if (intent.hasExtra("sendSMS")) {
			startCountdownAndSend();
			// Removing the extra means a later onResume on this same intent does not request a
			// second code.
			intent.removeExtra("sendSMS");
		}
	}

	private void startCountdownAndSend() {
		// A new timer per send, bound to the send button before it starts.
		countdown = new SmsCountDownTimer();
		countdown.bind(this, sendButton);
		requestSmsCode();
		countdown.start();
		// The success tip is shown as soon as the request is issued, without waiting for its
		// result.
		showSmsTip(true);
	}

	@OnClick(R.id.btn_finish_bank_verify_sms_code)
	public void onConfimBtnClick(View v) {
		String smsCode = codeInput.getText().toString().trim();

		// Only emptiness is checked, after trimming.
		if (StringUtils.isEmpty(smsCode))
			showShortToast("请输入验证码");
		else {
			bindRequest = new UserRequest();
			if (isAddAccount) {
				bindRequest.bindCard(bankInfo.bankNo, bankNum, smsCode,
						bankInfo.tiedCardType, bankInfo.useType, provinceNo,
						cityNo, password, randomToken, addAccountCallback);
			} else {

				bindRequest.openAccount(this.userIdCode, this.userName, UserManager
								.getInstance().currentUser.mobile, password,
								bankInfo.bankNo, bankNum, "", bankInfo.tiedCardType,
						bankInfo.useType, UserManager.getInstance().currentUser.mobile,
						provinceNo, cityNo, smsCode, bindCallback);
			}
			
			// Both branches end the countdown and show the loading overlay right after the request
			// is sent.
			resetCountdown();
			showLoadingOnTop();
		}
	}

	void jumpAfterSuccess(Intent intent) {

		// CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target and removes the
		// activities above it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Target order: MainActivity for the login/register flow, then the class named by
		// "startActivity", and the result page only when that name is null or empty.
		if(fromLoginRegister){
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		}
		else{
			if(startActivityName != null && startActivityName.length()>0){
				intent.setClassName(this, startActivityName);
				startActivity(intent);
			}
			else{
				openResultPage(true);
			}
		}
	}
	
	
	void openResultPage(boolean success){
		Intent intent = new Intent();
		intent.setClass(this, BankOperationResultActivity.class);
		intent.putExtra("isSuccess",success);
		// Passes the origin on so the result page receives the same "startActivity" value; success
		// also adds the tip flag.
		intent.putExtra("startActivity",startActivityName);

		if(success)
		{
			intent.putExtra("showTipMessage", true);
		}
		startActivity(intent);
	}

}
