/*
 * Screen where the user confirms a bank card binding by entering a 6 to 8 character password.
 * onResume copies the card and user details from the launching Intent into fields. onSubmitClick
 * checks the entry and sends those fields, with the signed-in user's mobile, to
 * UserRequest.openAccount. The reply goes to a BindCardConfirmCallback built with this activity.
 */
package com.bridelia.pay.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class UserBindCardConfirmActivity extends BaseActivity {

	private UserRequest bindRequest = null;

	@ViewInject(R.id.et_user_login_bindcard_confirm)
	private EditText passwordEditText;

	String bankNo = "";
	private String bankNum = "";
	private String userName = "";
	private String userCode = "";
	private String userPwd = "";
	private String tiedCardType = "";
	private String useType = "";

	Boolean isFromLoginRegister = false;// 标记从登录注册进入的
	String startActivityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login_bindcard_confirm);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btn_user_login_bindcard_finish)
	public void onSubmitClick(View sender) {
		// Starts empty, so a missing view falls through to the length check and is rejected as too
		// short.
		String cardConfirm = "";
		if (null != passwordEditText) {
			cardConfirm = passwordEditText.getText().toString().trim();
		}

		// The bounds are literals here. A trimmed entry of 5 characters is rejected, 6 to 8 pass,
		// and 9 is rejected.
		if (cardConfirm.length() < 6 || cardConfirm.length() > 8) {
			showShortToast("密码长度应在6-8位，请重新输入");
			return;
		}
		// 调接口绑卡
		bindRequest = new UserRequest();
		
		// Without a signed-in user the click does nothing, with no request and no message.
		if (UserManager.getInstance().currentUser != null) {
			bindRequest
					.openAccount(userCode, userName,
							UserManager.getInstance().currentUser.mobile,
							userPwd, bankNo, bankNum, cardConfirm,
							tiedCardType, useType, "", "", "", "", bindCallback);
			// 显示加载动画
			showLoadingOnTop();
			// The field is emptied once the request is sent, so the entry does not stay on screen.
			passwordEditText.setText("");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 获取绑定银行卡确认页面上数据
		Intent intent = getIntent();
		// Card fields are refreshed only when the Intent carries bankNum; otherwise values from an
		// earlier resume stay in place.
		if (intent.hasExtra("bankNum")) {
			bankNum = intent.getStringExtra("bankNum");
			bankNo = intent.getStringExtra("bankNo");
			userName = intent.getStringExtra("userName");
			userCode = intent.getStringExtra("userCode");
			userPwd = intent.getStringExtra("userPwd");
			tiedCardType = intent.getStringExtra("tiedCardType");
			useType = intent.getStringExtra("useType");
			isFromLoginRegister = intent.getBooleanExtra(
					"isFromLoginRegister", false);
		}
		passwordEditText.setText("");
		if (intent.hasExtra("startActivity")) {
			startActivityName = intent.getStringExtra("startActivity");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Initialised during construction, so it exists before any click can pass it to openAccount.
	 */
	private ResponseCallback bindCallback = new BindCardConfirmCallback(this);
}
