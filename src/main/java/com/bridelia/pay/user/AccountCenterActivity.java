/*
 * Account center screen that links to user info, bank cards, vouchers and the password screens,
 * and holds the logout dialog and the gesture-password switch. Turning the switch or tapping the
 * modify row opens a dialog asking for the login password. Submitting it goes through the base
 * class's random-number step: onRandomNumberReceived sends the encrypted password as a login
 * request. The gesture password is stored in per-user SharedPreferences, and onResume reads it to
 * set the switch and the modify row, so the screen shows changes made in HandPasswordActivity.
 */
package com.bridelia.pay.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequest;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.assets.AssetsVoucherActivity;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.components.CustomAlertDialog;
import com.bridelia.pay.components.IconTableRow;
import com.bridelia.pay.components.Switch;
import com.bridelia.pay.user.bank.BankListInUserCenterActivity;
import com.bridelia.util.MobileMasker;
import com.bridelia.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class AccountCenterActivity extends BindCardBaseActivity {

	@ViewInject(R.id.tr_account_user)
	private IconTableRow accountRow;

	AlertDialog quitDialog;


	@ViewInject(R.id.tr_account_modify_hand_password)
	private IconTableRow modifyHandPasswordRow;
	
	@ViewInject(R.id.st_account)
	private Switch handPasswordSwitch;
	
	CustomAlertDialog handPasswordDialog = null;
	private cn.passguard.a passwordInput;
	/**
	 * Set just before the switch is changed from code, so the change callback that follows is
	 * swallowed once and does not open the password dialog.
	 */
	private Boolean suppressSwitchEvent = false;
	/**
	 * True when the dialog was opened from the modify row, false when it was opened by the switch;
	 * onHandPasswordResult branches on it.
	 */
	Boolean modifyHandPasswordFlag = false;
	private SharedPreferences sharedPreferences = null;
	/**
	 * The state the user switched to, kept until the login result decides whether to turn the
	 * gesture password on or off.
	 */
	private Boolean newHandPasswordCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_center);
		ViewUtils.inject(this);
	}

	private DialogInterface.OnClickListener dialogClickListener = new AccountCenterLogoutListener(this);

	/**
	 * A null identification text hides the row's subtitle; any other text is shown as the
	 * subtitle.
	 */
	private void updateAccountRow() {
		String stateStr = UserManager.getInstance().getIdentificationStateText();
		if (stateStr == null) {
			accountRow.setShowSunTitle(false);
		}
		else {
			accountRow.setShowSunTitle(true);
			accountRow.setSubTitle(stateStr);
		}
	}

	@OnClick(R.id.tr_account_user)
	public void onUserInfoClick(View view){
		Intent intent=new Intent();
		intent.setClass(this,AccountInfoActivity.class);
		startActivity(intent);
		// Records an analytics event for the tap.
		MobclickAgent.onEvent(this,"1402");
	}

	@OnClick(R.id.tr_account_bank)
	public void onMyBankClick(View view){
		Intent intent=new Intent();
		intent.setClass(this,BankListInUserCenterActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(this,"1403");

	}

	@OnClick(R.id.tr_gift_voucher)
	public void onVoucherClick(View view){
		Intent intent=new Intent();
		intent.setClass(this, AssetsVoucherActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.tr_account_modify_hand_password)
	public void onModifyHandPasswordClick(View view){
		modifyHandPasswordFlag = true;
		showHandPasswordDialog();
	}

	@OnClick(R.id.tr_account_modify_login_password)
	public void onModifyLoginPwdClick(View view){
		Intent intent=new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.setClass(this, UserModifyLoginPasswordActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.tr_account_modify_deal_password)
	public void onModifyDealPwdClick(View view){
		onBankNotRefreshed();
	}

	@Override
	public void onBankNotRefreshed() {
		if (UserManager.getInstance().isRealNameVerified()) {
			Intent intent = new Intent();
			intent.setClass(this, UserModifyDealPasswordActivity.class);
			startActivity(intent);
		}
		else {
			startOpenAccountActivity();
		}
	}

	@OnCheckedChange(R.id.st_account)
	public void onHandPasswordSwitchChanged(CompoundButton buttonView,
							  boolean isChecked){
		// A change made from code only clears the flag and returns, so no dialog is shown for it.
		if (suppressSwitchEvent) {
			suppressSwitchEvent = false;
			return;
		}
		newHandPasswordCheck = isChecked;
		modifyHandPasswordFlag = false;
		showHandPasswordDialog();
	}
	
	@OnClick(R.id.btn_account_quit)
	public void onQuitClickClick(View view){
		// The dialog cannot be dismissed by back or an outside touch, so the user has to press one
		// of the two buttons.
		quitDialog = new AlertDialog.Builder(this).create();
		quitDialog.setTitle("安全退出");
		quitDialog.setMessage("您要退出当前账户吗？");
		quitDialog.setCancelable(false);
        quitDialog.setCanceledOnTouchOutside(false);
		// Both buttons share one listener, which tells them apart by the button id it is passed.
		quitDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", dialogClickListener);
		quitDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", dialogClickListener);
		quitDialog.show();
		MobclickAgent.onEvent(this,"1405");
	}

	final void returnToMain() {
		Intent intent = new Intent();
		// CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and removes the
		// activities above it, opening on the licai tab.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(MainActivity.EXTRA_MAIN_TAB, MainActivity.TAB_LICAI);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
	}

	private void showHandPasswordDialog(){
		// A new dialog is built only when none is showing, so repeated taps or switch changes
		// cannot stack dialogs.
		if (handPasswordDialog == null || !handPasswordDialog.isShowing()) {

			LayoutInflater factory = LayoutInflater.from(this);
	    	final View loginDialog = factory.inflate(R.layout.login_for_hand_password, null);
	    	
	    		handPasswordDialog= new CustomAlertDialog(this,R.style.AlertDialogCustom);
	    	
	    	TextView tv_pwd_title = (TextView) loginDialog.findViewById(R.id.tv_login_pwd_title);
			tv_pwd_title.setText("账号：" + MobileMasker.mask(UserManager.getInstance().currentUser.mobile, 3, 7));
			
	    	passwordInput = (cn.passguard.a)loginDialog.findViewById(R.id.et_dialog);
	    	passwordInput.setShowPassword(true);
	    	passwordInput.setButtonPress(true);
	    	

	    	passwordInput.c();
	    	handPasswordDialog.setView(loginDialog, 0, 0, 0, 0);
	    	handPasswordDialog.setCanceledOnTouchOutside(false);
	    	Button buttonOpen = (Button) loginDialog.findViewById(R.id.btn_dialog_submit);
			Button buttonCancel = (Button) loginDialog.findViewById(R.id.btn_dialog_cancel);
			buttonOpen.setOnClickListener(new AccountCenterSubmitListener(this));
	    	buttonCancel.setOnClickListener(new AccountCenterDialogCancelListener(this));
	    	
	    	// The window gravity is set after show(), moving the dialog to the top of the screen.
	    	handPasswordDialog.show();
	        Window window = handPasswordDialog.getWindow();  
	        window.setGravity(Gravity.TOP);  
		}

	}

	@Override
	protected void onRandomNumberReceived(String cipherKey, String randomToken) {
		submitPassword(cipherKey, randomToken);
	}

	@Override
	protected void onRandomNumberFault(Object errorTag) {
		showShortToast(getResources().getString(R.string.tip_fault));
	}

	private void submitPassword(String cipherKey, String randomToken) {
		passwordInput.setCipherKey(cipherKey);
		// The password field is given the cipher key before its output is read.
		String value = passwordInput.getOutput1();
		passwordInput.f();
		
		showLoadingOnTop();

		UserRequest request = new UserRequest();
		request.login(UserManager.getInstance().currentUser.mobile, value, randomToken, requestCallback); 

	}

	private ResponseCallback requestCallback = new AccountCenterLoginCallback(this);

	// 初始化
	private void refreshHandPasswordState() {

		// Preferences are per user: the file name is the mobile number plus "password", and an
		// empty "password" value means no gesture password is set.
		String userKey = UserManager.getInstance().currentUser.mobile + "password";
		sharedPreferences = getSharedPreferences(userKey, Context.MODE_PRIVATE);
		String password = sharedPreferences.getString("password", "");
		if (StringUtils.isEmpty(password)) {
			modifyHandPasswordRow.setVisibility(View.GONE);
			// The switch is changed, and its callback suppressed, only when its state differs from
			// the stored one, so the suppress flag is only set when a change callback will follow.
			if(handPasswordSwitch.isChecked()){
				suppressSwitchEvent = true;
				handPasswordSwitch.setChecked(false);
		    	}
		}
		else {
			modifyHandPasswordRow.setVisibility(View.VISIBLE);
			if(!handPasswordSwitch.isChecked()){
				suppressSwitchEvent = true;
				handPasswordSwitch.setChecked(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		accountRow.setTitle(UserManager.getInstance().currentUser.clientName);
		accountRow.setRightTitle(MobileMasker.mask(UserManager.getInstance().currentUser.mobile, 3, 7));

		updateAccountRow();
		refreshHandPasswordState();
	}

	/**
	 * Closes the password dialog and applies the pending switch state or modify request.
	 */
	void onHandPasswordResult() {
		handPasswordDialog.cancel();
		// From the switch path the old gesture password is always cleared first, then either setup
		// opens or the row is hidden with a toast saying it is off.
		if (!modifyHandPasswordFlag) {
			clearHandPassword();
			if (newHandPasswordCheck) {
				modifyHandPasswordRow.setVisibility(View.VISIBLE);
				openHandPasswordSetup();
			}
			else {
				modifyHandPasswordRow.setVisibility(View.GONE);
				showShortToast("手势密码已关闭！");
			}
		} else {
			// The modify path keeps the stored password and opens setup directly.
			openHandPasswordSetup();
		}
	}

	private void clearHandPassword() {

		String userKey = UserManager.getInstance().currentUser.mobile + "password";
		sharedPreferences = getSharedPreferences(userKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("password","");
		// commit() writes synchronously, so the empty value is stored before setup or the next
		// refresh reads it.
		editor.commit();
	}

	void resetSwitch() {
		// Puts the switch back to the state before the user's change, without reopening the
		// dialog.
		suppressSwitchEvent = true;
		handPasswordSwitch.setChecked(!newHandPasswordCheck);
	}
	
	private void openHandPasswordSetup() {
		Intent intent = new Intent();
		intent.setClass(this, HandPasswordActivity.class);
		// The modifyPwd extra makes HandPasswordActivity resolve to its change-password mode.
		intent.putExtra("modifyPwd", true);
		startActivity(intent);
	}



}
