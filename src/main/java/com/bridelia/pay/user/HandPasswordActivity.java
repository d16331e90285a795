/*
 * Gesture-password screen with three modes chosen on each resume. It runs change mode when
 * launched with modifyPwd, setup when no pattern is stored, and unlock otherwise. In setup and
 * change mode the pattern is drawn twice and saved when both drawings match. Unlock mode counts
 * wrong attempts against MAX_RETRY. The count is saved through HandPasswordManager on pause and
 * restored on resume within the same day, so leaving the screen does not reset it.
 */
package com.bridelia.pay.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.common.HandPasswordManager;
import com.bridelia.pay.components.handpassword.HandPasswordView;
import com.bridelia.util.DateUtil;
import com.bridelia.util.MobileMasker;
import com.bridelia.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class HandPasswordActivity extends BaseActivity {
	public static final int MAX_RETRY = 5;
	private static final String CHANGE_PASSWORD_ACTION = "ACTION_CHANGE_PASSWORD";
	private static final String INIT_PASSWORD_ACTION = "ACTION_INIT_PASSWORD";
	private static final String LOGIN_ACTION = "ACTION_LOGIN";
	/**
	 * Attempts left in unlock mode; onResume restores it from storage and onPause saves it.
	 */
	private int remainingTries = MAX_RETRY;

	@ViewInject(R.id.hpv_password_view)
	HandPasswordView passwordView;

	@ViewInject(R.id.tv_hand_pwd_tip)
	TextView tipText;

	@ViewInject(R.id.btn_hand_password_reset)
	TextView resetView;

	@ViewInject(R.id.ab_hand_pwd)
	private BaseActionBar actionBar;

	/**
	 * First drawing in setup or change mode; empty means the next pattern drawn is the first.
	 */
	String firstDrawnPassword = "";

	/**
	 * Read from the launching intent in onResume, before updateUi needs it.
	 */
	Boolean modifyPwdMode = false;

	/**
	 * Change mode takes priority; otherwise an empty stored pattern means setup and a stored one
	 * means unlock.
	 */
	private String resolveAction() {
		boolean isEmptyPwd = StringUtils.isEmpty(HandPasswordManager.getInstance().getPassword());
		return modifyPwdMode ? CHANGE_PASSWORD_ACTION : isEmptyPwd ? INIT_PASSWORD_ACTION : LOGIN_ACTION;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hand_password);
		ViewUtils.inject(this);
		setupActionBar();

		setupPasswordView();
	}

	private void setupPasswordView() {

		// Every finished pattern is reported to this listener, which passes it on for verification
		// or setup.
		passwordView.setOnCompleteListener(new HandPasswordListener(this));
	}

	/**
	 * A match resets the counter. Each miss decrements it, and reaching 0 shows the locked dialog
	 * and keeps 0, so a screen left before the dialog is confirmed stays locked that day. With 5,
	 * the fifth miss locks.
	 */
	void verifyPassword(String passwordContent) {
		if (HandPasswordManager.getInstance().checkPassword(passwordContent)) {
			remainingTries = MAX_RETRY;
			passwordView.clearPassword();
			finishSuccess();
		}
		else {
			remainingTries--;
			if (remainingTries == 0) {
				tipText.setText("密码错误,还可以再输入" + remainingTries + "次!");
				showLockedDialog();
			}
			else {
				tipText.setText("密码错误,还可以再输入" + remainingTries + "次!");
				passwordView.clearPassword();
			}
		}
	}

	private void showLockedDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("提示");
		dialog.setMessage("你已连续5次输错手势，手势解锁已关闭，请重新登录。");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new HandPasswordDialogListener(this));
		dialog.show();

	}

	/**
	 * Logs the user out, opens the login screen for result with code 6, and closes this screen.
	 */
	void forceRelogin() {
		UserManager.getInstance().logout();

		Intent intent = new Intent();
		intent.setClass(this, UserLoginActivity.class);
		intent.putExtra(UserLoginActivity.EXTRA_REQUEST_CODE, 6);
		startActivityForResult(intent, 6);

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The launching intent is reused and pointed at MainActivity on the licai tab.
		Intent intent = getIntent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra(MainActivity.EXTRA_MAIN_TAB, MainActivity.TAB_LICAI);

		// Both a successful and a cancelled login open MainActivity; other result codes do
		// nothing.
		switch (resultCode) {
		case RESULT_OK:
			startActivity(intent);
			break;
		case RESULT_CANCELED:
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	void onPasswordDrawn(String passwordContent) {
		// The first drawing is stored and the view cleared so the user can draw the confirmation.
		if (StringUtils.isEmpty(firstDrawnPassword)) {
			this.firstDrawnPassword = passwordContent;
			passwordView.clearPassword();
			tipText.setText("再次绘制解锁图案");

		}
		else {
			// On a mismatch the first drawing is kept, so the next pattern is compared against it
			// again, and the reset control becomes visible.
			if (!this.firstDrawnPassword.equals(passwordContent)) {
				passwordView.clearPassword();
				tipText.setText("与上次绘制不一致，请重新绘制");

				// 设置字体红色
				tipText.setTextColor(0xfff24c87);
				resetView.setVisibility(View.VISIBLE);
			}
			else {
				// Matching drawings are saved as the new pattern and the screen closes with
				// success.
				HandPasswordManager.getInstance().savePassword(passwordContent);
				passwordView.clearPassword();
				tipText.setText("设置成功");
				finishSuccess();
			}
		}
	}

	private void finishSuccess() {
		// Makes onPause store a full retry count instead of the current one.
		passwordSaved = true;

		Intent intent = getIntent();
		// Clears the manager's showing flag and returns RESULT_OK with the launching intent.
		HandPasswordManager.getInstance().handPwdShowing = false;
		setResult(RESULT_OK, intent);
		finish();
	}

	private Boolean passwordSaved = false;

	/**
	 * The back key is swallowed, so this screen cannot be dismissed with it.
	 */
	@Override
	public void onBackPressed() {

	}

	private void setupActionBar() {

		actionBar.setReturnBtnOnClickListener(new HandPasswordCloseListener(this));

	}

	/**
	 * Setup and change modes show the action bar and hide the reset control until a mismatch.
	 * Unlock mode hides the action bar and turns the reset control into a forgotten-pattern link.
	 */
	private void updateUi() {
		String action = resolveAction();
		if (INIT_PASSWORD_ACTION.equals(action) || CHANGE_PASSWORD_ACTION.equals(action)) {
			tipText.setText("绘制解锁图案");
			actionBar.setVisibility(View.VISIBLE);
			resetView.setVisibility(View.GONE);
			resetView.setOnClickListener(new HandPasswordResetListener(HandPasswordActivity.this));

		}
		else if (LOGIN_ACTION.equals(action)) {
			// When no user is logged in, the pending user's mobile number is shown instead.
			UserVO currentUser = UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().currentUser :
					PendingUserHolder.getInstance().user;

			tipText.setText("账号：" + MobileMasker.mask(currentUser.mobile, 3, 7));
			actionBar.setVisibility(View.GONE);
			resetView.setVisibility(View.VISIBLE);
			resetView.setText("忘记手势密码");
			resetView.setOnClickListener(new HandPasswordRetryListener(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Read on every resume, so a new intent's mode takes effect before the UI is laid out.
		modifyPwdMode = getIntent().getBooleanExtra("modifyPwd", false);
		updateUi();
		// 监控错误次数
		if (!HandPasswordManager.getInstance().getPassword().isEmpty()) {
			// The code reads the two values as a stored attempt count and the time it was saved.
			long[] wrongPwdTimes = HandPasswordManager.getInstance().getWrongPwdTimes(MAX_RETRY);
			if (wrongPwdTimes != null && wrongPwdTimes.length == 2) {
				long now = DateUtil.now();

				// A full count, or one saved on an earlier day, starts over at MAX_RETRY. Example:
				// a count of 2 saved earlier today restores 2 and shows it in the tip.
				if (wrongPwdTimes[0] >= MAX_RETRY || !DateUtil.isSameDay(wrongPwdTimes[1], now)) {
					remainingTries = MAX_RETRY;
					return;
				}
				// A restored count of 0 shows the locked dialog again right away.
				remainingTries = (int) wrongPwdTimes[0];
				if (remainingTries > 0) {
					tipText.setText("密码错误,还可以再输入" + remainingTries + "次!");
				} else {
					showLockedDialog();
				}
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// A failed or unfinished session stores the remaining count; a successful one stores
		// MAX_RETRY so the next visit starts fresh.
		if (!passwordSaved) {
			HandPasswordManager.getInstance().saveWrongPwdTimes(remainingTries);
		}
		else {
			HandPasswordManager.getInstance().saveWrongPwdTimes(MAX_RETRY);
		}
	}

}
