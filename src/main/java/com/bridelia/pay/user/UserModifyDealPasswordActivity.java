/*
 * Screen for changing the trade password through three password inputs, each limited to MAX_LENGTH
 * characters. The finish button's DealPasswordClickListener is built with this activity. When
 * BaseActivity delivers a random code and key, the current and confirm inputs are encrypted with
 * the code and sent with the key to UserRequest.modifyTradePassword. The reply goes to
 * DealPasswordResultCallback.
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
 * 修改交易密码
 */
public class UserModifyDealPasswordActivity extends BaseActivity {
	public static final int MIN_LENGTH = 6;
	public static final int MAX_LENGTH = 8;

	@ViewInject(R.id.et_user_deal_password_set)
	cn.passguard.a setPasswordInput;

	@ViewInject(R.id.et_user_deal_password_confirm)
	cn.passguard.a confirmPasswordInput;

	@ViewInject(R.id.et_user_deal_password_current_pwd)
	cn.passguard.a currentPasswordInput;

	@ViewInject(R.id.btn_user_modify_deal_password_finish)
	private Button finishButton;

	private View.OnClickListener finishListener = new DealPasswordClickListener(
			this);

	private ResponseCallback modifyCallback = new DealPasswordResultCallback(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_modify_deal_password);
		ViewUtils.inject(this);
		initPasswordInputs();
		finishButton.setOnClickListener(finishListener);
	}

	private void initPasswordInputs() {
		setupPasswordInput(currentPasswordInput);
		setupPasswordInput(setPasswordInput);
		setupPasswordInput(confirmPasswordInput);
	}

	/**
	 * Applies the same setup and the 8-character MAX_LENGTH limit to whichever input is passed in.
	 */
	private void setupPasswordInput(cn.passguard.a pgPasswordInput) {
		pgPasswordInput.setShowPassword(true);
		pgPasswordInput.setButtonPress(true);
		pgPasswordInput.setMaxLength(MAX_LENGTH);
		pgPasswordInput.c();

	}

	@Override
	protected void onRandomNumberReceived(String randomCode, String randomKey) {
		// Both inputs that are read get the same cipher key before getOutput1. The set input gets
		// none, because only the confirm input supplies the new password.
		currentPasswordInput.setCipherKey(randomCode);
		confirmPasswordInput.setCipherKey(randomCode);

		String currentPassword = currentPasswordInput.getOutput1();
		String newPassword = confirmPasswordInput.getOutput1();

		// Both outputs are already captured at this point, so f() can run on all three inputs
		// before the request is built.
		currentPasswordInput.f();
		confirmPasswordInput.f();
		setPasswordInput.f();

		// 调用接口修改交易密码
		UserRequest userRequest = new UserRequest();
		userRequest.modifyTradePassword(currentPassword, newPassword, randomKey,
				modifyCallback);
		// 显示加载动画
		showLoadingOnTop();
	}

	@Override
	protected void onRandomNumberFault(Object data) {
		showShortToast(getResources().getString(R.string.tip_fault));
	}

	/**
	 * Empties the visible text of all three inputs, without the f() calls used after a request.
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
