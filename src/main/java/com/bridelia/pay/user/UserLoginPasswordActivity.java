/*
 * Screen for resetting a forgotten login password with an SMS check code. initViews sets up the
 * two password inputs, binds an SmsCountDownTimer to the send-code button and attaches
 * SendCodeClickListener and PasswordSubmitListener, each built with this activity. When
 * BaseActivity hands over a random code and key, encryptAndReset sets the code as the confirm
 * input's cipher key. It then sends that input's output, the stored mobile, the trimmed check code
 * and the key to UserRequest.recoverPassword.
 */
package com.bridelia.pay.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.components.SmsCountDownTimer;
import com.umeng.analytics.MobclickAgent;

/**
 * 重置登录密码(忘记密码)
 */
public class UserLoginPasswordActivity extends BaseActivity {

	UserManager userManager;
	SmsCountDownTimer countDownTimer;

	@ViewInject(R.id.et_user_find_password_mobile)
	EditText mobileEditText;

	@ViewInject(R.id.et_user_find_login_check_code)
	EditText checkCodeEditText;

	/** 获取验证码 */
	@ViewInject(R.id.btn_user_find_login_check_code)
	private Button sendCodeButton;

	@ViewInject(R.id.et_user_find_password_set)
	cn.passguard.a passwordSetInput;

	@ViewInject(R.id.et_user_find_password_confirm)
	cn.passguard.a passwordConfirmInput;

	/** 完成按钮 */
	@ViewInject(R.id.btn_user_find_password_finish)
	private Button finishButton;

	UserRequest resetRequest = null;

	/** 发送验证码需要的手机号 */
	String mobile = "";

	/** 发送验证码 */
	private View.OnClickListener sendCodeListener = new SendCodeClickListener(
			this);
	ResponseCallback sendCodeCallback = new SendCodeResultCallback(this);

	/** 完成点击事件 */
	private View.OnClickListener finishListener = new PasswordSubmitListener(
			this);
	/** 设置结果回调 */
	private ResponseCallback resetCallback = new SetPasswordResultCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_find_login_password);
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		userManager = UserManager.getInstance();
		// 控件初始化
		passwordSetInput.setShowPassword(true);
		passwordSetInput.setButtonPress(true);
		// Both inputs share the login screen's 16-character limit.
		passwordSetInput.setMaxLength(UserLoginActivity.MAX_PASSWORD_LENGTH);
		passwordSetInput.c();
		passwordConfirmInput.setShowPassword(true);
		passwordConfirmInput.setButtonPress(true);
		passwordConfirmInput.setMaxLength(UserLoginActivity.MAX_PASSWORD_LENGTH);
		passwordConfirmInput.c();

		// 短信获取计时器
		countDownTimer = new SmsCountDownTimer();
		countDownTimer.bind(this, sendCodeButton);
		// 点击事件
		sendCodeButton.setOnClickListener(sendCodeListener);
		finishButton.setOnClickListener(finishListener);
	}

	/**
	 * Stops the countdown early and then calls onFinish directly, so whatever the timer does when
	 * it runs out also happens after a cancel.
	 */
	final void cancelTimer() {
		countDownTimer.cancel();
		countDownTimer.onFinish();
	}

	@Override
	protected void onRandomNumberReceived(String randomCode, String randomKey) {
		encryptAndReset(randomCode, randomKey);
	}

	@Override
	protected void onRandomNumberFault(Object data) {
	}

	private void encryptAndReset(String randomCode, String randomKey) {
		// 重置密码的网络请求
		passwordConfirmInput.setCipherKey(randomCode);
		// Only the confirm input is encrypted and sent; the set input's value is not read here.
		String password = passwordConfirmInput.getOutput1();
		// 执行请求
		resetRequest = new UserRequest();
		// Sends whatever mobile holds at this point. It starts empty and is not assigned anywhere
		// in this class.
		resetRequest.recoverPassword(mobile, checkCodeEditText.getText()
				.toString().trim(), password, randomKey, resetCallback);
		// 显示加载动画
		showLoadingOnTop();
		// f() is called on both inputs only after the output has been read and the request sent.
		passwordConfirmInput.f();
		passwordSetInput.f();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
