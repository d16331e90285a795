/*
 * Final SMS-verification step for both withdrawal kinds. onResume reads the extras and removes
 * each one, so a later resume does not reload parameters or resend a code. The presence of
 * isCurrent creates the countdown and sends the first code. Confirm adds the code and mobile
 * number to dealParams and calls withdrawCurrent or submitWithdraw. The result callback objects
 * are built with this activity and lead to setGetSMSCodeState, showResultPage or
 * showFailureResult.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.core.BaseVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.DealParamsVO;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequest;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BuyResultActivity;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.components.ClearEditText;
import com.bridelia.pay.components.SmsCountDownTimer;
import com.bridelia.util.StringUtils;

public class RedeemSMSCodeActivity extends BaseActivity {
	@ViewInject(R.id.tv_bank_verify_sms_code)
	private TextView hintText;
	@ViewInject(R.id.et_bank_verify_sms_code)
	private ClearEditText codeInput;
	@ViewInject(R.id.btn_verify_sms_check_code)
	private Button sendCodeButton;

	private SmsCountDownTimer countDown;
	private DealParamsVO dealParams;
	/**
	 * Selects the SMS business type, the withdrawal request and the result page type.
	 */
	private boolean isCurrent = false;
	private String arriveTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_sms_code);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btn_verify_sms_check_code)
	public void onCheckCode(View v) {
		requestSmsCode();
	}

	private ResponseCallback sendCallback = new RedeemSMSCodeResultCallback(this);

	private void requestSmsCode() {
		// countDown is created in onResume only when isCurrent was passed, and every send starts
		// it.
		countDown.start();
		UserRequest userRequest = new UserRequest();
		UserVO currentUser = UserManager.getInstance().currentUser;
		String businessType = isCurrent ? "withdrawJhb" : "withdraw";
		userRequest.sendVcode(currentUser.mobile, businessType, sendCallback);
	}

	/**
	 * Runs onFinish right after cancelling, so the timer's finishing behaviour happens now instead
	 * of at timeout.
	 */
	private void stopCountDown() {
		countDown.cancel();
		countDown.onFinish();
	}

	final void setGetSMSCodeState(boolean isSuccess) {
		if (isSuccess) {
			String phoneStr = UserManager.getInstance().currentUser.mobile;
			int pos = phoneStr.length();
			// Shows only the last four characters of the registered mobile; a number ending in
			// 1234 shows 1234.
			String mobile = phoneStr.substring(pos - 4, pos);
			hintText.setText("已向您注册尾号为" + mobile + "的手机号发送验证码");
		} else {
			hintText.setText("验证码发送失败请重新获取");
			stopCountDown();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = getIntent();
		if (intent.hasExtra("paramsVO")) {
			dealParams = (DealParamsVO) intent.getSerializableExtra("paramsVO");
			intent.removeExtra("paramsVO");
		}

		if (intent.hasExtra("isCurrent")) {
			isCurrent = intent.getBooleanExtra("isCurrent", false);
			countDown = new SmsCountDownTimer();
			countDown.bind(this, sendCodeButton);
			requestSmsCode();
			// The success hint is set as soon as the first request is sent;
			// setGetSMSCodeState(false) replaces it and stops the countdown.
			setGetSMSCodeState(true);
			intent.removeExtra("isCurrent");
		}

		if (intent.hasExtra("arriveTip")) {
			arriveTip = intent.getStringExtra("arriveTip");
			intent.removeExtra("arriveTip");
		}
	}

	@OnClick(R.id.btn_finish_bank_verify_sms_code)
	public void onConfimBtnClick(View v) {
		String sms = codeInput.getText().toString().trim();
		if (StringUtils.isEmpty(sms)) {
			showShortToast("请输入验证码");
			return;
		}
		// The code and mobile are added to the parameters built by the previous screen before
		// sending.
		dealParams.verifyCode = sms;
		dealParams.mobile = UserManager.getInstance().currentUser.mobile;
		PayHttpDelegate payDelegate = new PayHttpDelegate();
		if (isCurrent) {
			payDelegate.withdrawCurrent(dealParams, verifyCallback);
		} else {
			payDelegate.submitWithdraw(dealParams, verifyCallback);
		}
		showLoadingOnTop();
	}

	private ResponseCallback verifyCallback = new RedeemSMSCodeSubmitCallback(this);

	/**
	 * The page type is 9 or 10 according to isCurrent. A message code of 0 builds success text
	 * that includes arriveTip; otherwise the response message is passed.
	 */
	final void showResultPage(Object msg) {
		Intent intent = new Intent();

		if (isCurrent) {
			intent.putExtra("type", "9");
		} else {
			intent.putExtra("type", "10");
		}

		if (BaseVO.getMessageCode(msg) == 0) {
			intent.putExtra("isSuccess", true);
			intent.putExtra("resultText", "您提现成功," + arriveTip + "到账。");
		} else {
			intent.putExtra("isSuccess", false);
			intent.putExtra("message", BaseVO.getMessage(msg));
		}
		intent.setClass(this, BuyResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	final void showFailureResult() {
		Intent intent = new Intent();

		if (isCurrent) {
			intent.putExtra("type", "9");
		} else {
			intent.putExtra("type", "10");
		}
		intent.putExtra("isSuccess", false);
		intent.putExtra("message", getResources().getString(R.string.tip_fault));
		intent.setClass(this, BuyResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
}
