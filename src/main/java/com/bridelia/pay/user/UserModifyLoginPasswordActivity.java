/*
 * Screen for changing the login password. validateInputs checks the three inputs in order and
 * stops at the first problem with a toast. encryptAndModify, reached from onRandomNumberReceived,
 * encrypts the current and confirm inputs with the random code and sends them with the key to
 * UserRequest.modifyLoginPassword. The finish listener and the result callback are both built with
 * this activity, and the inputs use the login screen's length limits.
 */
package com.bridelia.pay.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改登录用户密码
 */
public class UserModifyLoginPasswordActivity extends BaseActivity {

	@ViewInject(R.id.et_user_modify_password_set)
	private cn.passguard.a setPasswordInput;

	@ViewInject(R.id.et_user_modify_password_confirm)
	private cn.passguard.a confirmPasswordInput;

	@ViewInject(R.id.et_user_modify_password_current_pwd)
	private cn.passguard.a currentPasswordInput;

	/** 完成按钮 */
	@ViewInject(R.id.btn_user_modify_password_finish)
	private Button finishButton;

	/** 完成按钮点击事件 */
	private View.OnClickListener finishListener = new ModifyPasswordClickListener(
			this);

	/** 结果回调 */
	private ResponseCallback modifyCallback = new ModifyPasswordResultCallback(
			this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_modify_login_password);
		ViewUtils.inject(this);
		// 密码输入框初始化
		initInputs();
	}

	private void initInputs() {
		setupInput(currentPasswordInput);
		setupInput(setPasswordInput);
		setupInput(confirmPasswordInput);

		// 完成按钮点击事件
		finishButton.setOnClickListener(finishListener);
	}

	private void setupInput(cn.passguard.a passwordInput) {
		passwordInput.setShowPassword(true);
		passwordInput.setButtonPress(true);
		passwordInput.setMaxLength(UserLoginActivity.MAX_PASSWORD_LENGTH);
		passwordInput.c();
	}

	/** 输入验证 */
	final boolean validateInputs() {
		String currentPassword = currentPasswordInput.getText().toString()
				.trim();
		String newPassword = setPasswordInput.getText().toString().trim();

		// 验证
		if (currentPassword.length() == 0) {
			showShortToast("请输入当前密码！");
			return false;
		}
		if (newPassword.length() < UserLoginActivity.MIN_PASSWORD_LENGTH
				|| newPassword.length() > UserLoginActivity.MAX_PASSWORD_LENGTH) {
			// The 6-16 in this message is written out by hand and must be kept in step with
			// MIN_PASSWORD_LENGTH and MAX_PASSWORD_LENGTH.
			showShortToast("密码长度应在6-16位，请重新输入");
			return false;
		}
		if (confirmPasswordInput.getText().toString().trim().length() == 0) {
			showShortToast("请输入确认密码");
			confirmPasswordInput.f();
			return false;
		}
		// 判断两次输入密码是否一致
		if (!setPasswordInput.getOutput2().equals(
				confirmPasswordInput.getOutput2())) {
			// Reached when getOutput2 of the two inputs differ; their plain text is not compared.
			showShortToast("设置密码与确认密码不一致！");
			confirmPasswordInput.f();
			setPasswordInput.f();
			return false;
		}
		return true;
	}

	@Override
	protected void onRandomNumberReceived(String randomCode, String randomKey) {
		encryptAndModify(randomCode, randomKey);
	}

	@Override
	protected void onRandomNumberFault(Object data) {
		showShortToast(getResources().getString(R.string.tip_fault));
	}

	// 对当前密码和设置密码加密，并修改登录密码
	private void encryptAndModify(String randomCode, String randomKey) {
		// The cipher key is set on both inputs that are read by getOutput1. The set input is only
		// used during validation.
		confirmPasswordInput.setCipherKey(randomCode);
		currentPasswordInput.setCipherKey(randomCode);
		String newPassword = confirmPasswordInput.getOutput1();
		String originalPassword = currentPasswordInput.getOutput1();

		// 重置
		confirmPasswordInput.f();
		// f() runs on all three inputs only after both outputs have been captured.
		currentPasswordInput.f();
		setPasswordInput.f();

		// 调用接口
		UserRequest userRequest = new UserRequest();
		userRequest.modifyLoginPassword(originalPassword, newPassword,
				randomKey, modifyCallback);
		// 显示加载动画
		showLoadingOnTop();
	}

	/**
	 * Empties only the visible text of all three inputs.
	 */
	public void clearInputs() {
		currentPasswordInput.setText("");
		setPasswordInput.setText("");
		confirmPasswordInput.setText("");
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
