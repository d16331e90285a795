/*
 * Login screen that checks that an account name and password were entered. When BaseActivity
 * delivers a random code and key through onRandomNumberReceived, it sets the code as the password
 * input's cipher key, reads the output and sends it with the key to UserRequest.login. The
 * package-visible finishLogin either starts HandPasswordActivity or finishes with a result. The
 * request code read in onResume decides whether the gesture-password step is forced, and it is
 * reused when that screen starts. onActivityResult passes that screen's outcome back to the
 * caller.
 */
package com.bridelia.pay.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.common.HandPasswordManager;
import com.bridelia.pay.common.LoadingHelper;
import com.bridelia.pay.components.PasswordInput;
import com.umeng.analytics.MobclickAgent;

/* * 用户登录
 * */
public class UserLoginActivity extends BaseActivity {
	/** 密码最小长度 */
	public static final int MIN_PASSWORD_LENGTH = 6;
	public static final int HAND_PASSWORD_LENGTH = 8;
	/** 密码最大长度 */
	public static final int MAX_PASSWORD_LENGTH = 16;

	/**
	 * Intent extra that holds the request code. onResume falls back to 2 when it is absent.
	 */
	public static final String EXTRA_REQUEST_CODE = "requestCode";
	
	public static final String EXTRA_FIRST_TIP_HAND_PASSWORD = "first_tip_handpwd";

	@ViewInject(R.id.pi_login)
	private PasswordInput passwordInput = null;

	@ViewInject(R.id.usernameET)
	private EditText usernameEditText;

	@ViewInject(R.id.ab_login)
	private BaseActionBar actionBar;

	private int requestCode;

	private UserRequest loginRequest;

	private String username = "";
	private String password = "";

	private ResponseCallback loginCallback = new LoginResultCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		passwordInput.setShowPassword(true);
		passwordInput.setButtonPress(true);
		passwordInput.setMaxLength(MAX_PASSWORD_LENGTH);
		passwordInput.c();

		// Looks up by the same id the view already targeted by the ViewInject annotation on this
		// field.
		actionBar = (BaseActionBar) findViewById(R.id.ab_login);

		// 左边返回按钮
		actionBar.setReturnBtnOnClickListener(new LoginToMainListener(this));
		// 右边注册按钮
		actionBar.setRightBtnOnClickListener(new LoginRegisterListener(this));
	}

	@OnClick({ R.id.tv_login_find_pwd })
	public void onFindPwdClick(View sender) {

		// 重置登录密码,弹出输入手机号和验证码的界面
		Intent intent = new Intent(this, UserLoginPasswordActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
	}

	/** 登录按钮点击事件 */
	@OnClick({ R.id.btn_login_login })
	public void onLoginClick(View sender) {
		MobclickAgent.onEvent(this, "1603");
		username = usernameEditText.getText().toString().trim();
		password = passwordInput.getText().toString().trim();

		// Both values are trimmed first, so input made only of spaces counts as empty.
		if ("".equals(username)) {
			showShortToast("请输入手机号/身份证号");
			return;
		}
		if ("".equals(password)) {
			showShortToast("请输入密码");
			return;
		}
		// No request is sent here. The login request is only sent from encryptAndLogin, which is
		// reached through onRandomNumberReceived.
		showLoading();
	}

	@Override
	protected void onRandomNumberReceived(String randomCode, String randomKey) {
		encryptAndLogin(randomCode, randomKey);
	}

	@Override
	protected void onRandomNumberFault(Object data) {
		// 获取随机数失败
		showShortToast(getResources().getString(R.string.tip_fault));
	}

	/**
	 * The second parameter is the key called randomKey in the override, and it is sent alongside
	 * the encrypted password. The cipher key must be set before getOutput1 is read, and the output
	 * is stored in password before f() is called on the input.
	 */
	private void encryptAndLogin(String randomCode, String randomNumber) {
		// 密码加密
		passwordInput.setCipherKey(randomCode);
		password = passwordInput.getOutput1();
		passwordInput.f();

		showLoadingOnTop();
		loginRequest = new UserRequest();
		loginRequest.login(username, password, randomNumber, loginCallback);
	}

	void finishLogin(boolean success) {
		Intent intent = getIntent();

		// 返回结果到上个界面
		if (success) {
			Boolean firstHandPassord = HandPasswordManager.getInstance()
					.isFirstHandPwd();

			// The gesture-password step runs only when none is set yet and either it was never
			// offered or requestCode is 6. For example, with no gesture password, the first-time
			// flag false and requestCode 2, the screen simply returns RESULT_OK.
			if (!HandPasswordManager.getInstance().hasPassword()
					&& (firstHandPassord || requestCode == 6)) { // 手势密码
				// 不是第一次显示的时候需要将状态更新
				HandPasswordManager.getInstance().markFirstHandPwdShown();
				startHandPasswordActivity();
			} else {
				// 并且结束自己
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		} else {
			// 结束自己
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}

		// Runs on every path, including the one where HandPasswordActivity starts instead of this
		// screen finishing.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
	}

	private void startHandPasswordActivity() {
		Intent intent = getIntent();

		// Reuses this screen's own Intent, so its extras, including the request code, travel to
		// the gesture-password screen.
		intent.setClass(this, HandPasswordActivity.class);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = getIntent();
		// Only OK and CANCELED are forwarded to the caller with this screen's Intent. Any other
		// result code leaves the screen open.
		switch (resultCode) {
		case Activity.RESULT_CANCELED:
			// 结束自己
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			break;
		case Activity.RESULT_OK:
			// 结束自己
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so the value is in place before any login can finish.
		requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 2);
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		// Dismissed on pause so the shared loading indicator does not outlive this screen.
		if (LoadingHelper.isShowing()) {
			LoadingHelper.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
