/*
 * A bank-card binding screen: the user picks a bank, a province and a city from spinners, types a
 * card number and one or two passwords, and submits an account-opening request for the logged-in
 * user. xUtils fills the annotated view fields in onCreate, after which the spinner and
 * close-button listeners are attached; each listener object is given this activity. The submit
 * handler validates the input in a fixed order and sends the request with bindCardCallback. When a
 * result intent reports "success", the screen returns to the activity whose class name arrived in
 * the "startActivity" extra.
 */
package com.bridelia.pay.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.assets.ProvinceItemVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequest;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.components.ClearEditText;
import com.bridelia.pay.components.PasswordInput;
import com.umeng.analytics.MobclickAgent;

public class UserBindNewBankCardActivity extends BaseActivity{

	@ViewInject(R.id.sp_province_spinner)
	ProvinceListSpinner provinceSpinner;
	@ViewInject(R.id.sp_city_spinner)
	ProvinceListSpinner citySpinner;
	
	
	@ViewInject(R.id.ab_activity_add_bank)
	private BaseActionBar closeButton;
	/* 银行卡列表 */
	@ViewInject(R.id.sp_user_bindcard_bank_list)
	BindCardBankListSpinner bankListSpinner;

	/* 银行卡号 编辑框 */
	@ViewInject(R.id.et_user_bindcard_bank_num)
	ClearEditText bankNumberEdit;

	/* 密码设置 编辑框 */
	@ViewInject(R.id.et_user_bindcard_password_set)
	PasswordInput passwordEdit;

	/* 华创密码 编辑框 */
	@ViewInject(R.id.et_add_hc_bank_psw)
	PasswordInput passwordConfirmEdit;

	/* 完成按钮 */
	@ViewInject(R.id.btn_user_bindcard_password_finish)
	Button finishButton;
	
	@ViewInject(R.id.rl_province_layout)
	LinearLayout provinceLayout;
	@ViewInject(R.id.bank_address_textview)
	TextView bankAddressView;

	/*选中的银行卡信息*/
	BindCardBankInfo bankCardInfo = null;
	
	ProvinceItemVO province = null;
	ProvinceItemVO city = null;
	
	/**
	 * Class name of the screen to go back to. It is read in onResume, and while it stays empty
	 * returnToStartActivity does nothing.
	 */
	private String startActivityName = "";
	
	int flag=0;
	/*详细帮助信息*/
	Dialog detailDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bind_bank_card);
		
		// Injection has to follow setContentView so the annotated views are found in the inflated
		// layout. initListeners then uses the injected spinners and action bar.
		ViewUtils.inject(this);
		
		initListeners();
		
		
	}
	
	@SuppressWarnings("deprecation")
	public void onDetailClick(View v) {
		// The help dialog is built on the first click and reused after that.
		if(detailDialog == null){
			detailDialog = new Dialog(this, R.style.Theme_register_tip_dialog);  
			detailDialog.setContentView(R.layout.activity_user_login_bindcard_detail);
			((LinearLayout)detailDialog.findViewById(R.id.layout_user_bindcard_detail)).setOnClickListener(detailClickListener);
		}
		detailDialog.show();
	}
	
	
	/**
	 * Listener and callback fields are initialised when the activity is constructed, so they
	 * already exist by the time initListeners runs in onCreate.
	 */
	private View.OnClickListener detailClickListener = new DetailClickListener(this);


	private void initListeners() {
		bankListSpinner.setOnItemSelectedListener(bankSelectedListener);
		provinceSpinner.setOnItemSelectedListener(provinceSelectedListener);
		citySpinner.setOnItemSelectedListener(citySelectedListener);
		
		closeButton.setReturnBtnOnClickListener(new CloseClickListener(this));
	}

	@OnClick(R.id.btn_user_bindcard_password_finish)
	public void onSubmitClick(View submitView) {
		String cardNum = bankNumberEdit.getNoSpaceText();
		
		// The checks run in this order: card number, then trade password, then bank-specific
		// rules. The first one that fails shows a toast, focuses its field and sends nothing.
		if (cardNum.length()<=0) {
			showShortToast("账号不能为空");
			bankNumberEdit.requestFocus();
		}else if(passwordEdit.getText().toString().trim().length()==0){
			showShortToast("金汇交易密码不能为空");
			passwordEdit.requestFocus();
		}else{
			// This method reads bankCardInfo here, and province and city below, so a bank and a
			// location must already be selected.
			String hcbPwd = passwordConfirmEdit.getText().toString().trim();
			
			// Only a bank whose bankNo is "HCZF" requires the second password. Every other bank
			// passes hcbPwd through even when it is empty.
			if("HCZF".equals(bankCardInfo.bankNo)&&hcbPwd.length() == 0) {
				showShortToast("华创交易密码请设置为6-8位字符");
				passwordConfirmEdit.requestFocus();
			}
			else if(bankCardInfo.supportPhone){
				UserRequest request = new UserRequest();
				// With no current user, submitting does nothing and shows no message.
				if(UserManager.getInstance().currentUser != null){
					UserVO info = UserManager.getInstance().currentUser;
					// The password is read before the fields are cleared, so the request gets the
					// typed value. The outcome comes back through bindCardCallback.
					request.openAccount(info.idNo, info.clientName, info.mobile, passwordEdit.getText().toString().trim(), bankCardInfo.bankNo,
							cardNum, hcbPwd, bankCardInfo.tiedCardType, bankCardInfo.useType, "",province.code,city.code,"",bindCardCallback);
					showLoadingOnTop();
					//清空内容
					passwordEdit.setText("");
					passwordConfirmEdit.setText("");
				}
			}
			else {
				showShortToast( "请选择可以开户的银行账户");
			}
		}
	} 
	
	private ResponseCallback bindCardCallback = new BindNewCardResultCallback(this);

	private AdapterView.OnItemSelectedListener bankSelectedListener = new BankSpinnerListener(this);
	
	private AdapterView.OnItemSelectedListener provinceSelectedListener = new ProvinceSpinnerListener(this);
	
	private AdapterView.OnItemSelectedListener citySelectedListener = new CitySpinnerListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are ignored. Only a non-null intent whose "pay_result"
		// equals "success", in any letter case, leads back to the start screen.
		if(data!=null) {
			//返回的状态参数
			String state = data.getExtras().getString("pay_result");
			//支付成功
			if("success".equalsIgnoreCase(state)) {
				//绑卡成功
				returnToStartActivity();
			}
			
		}
	}

	/*返回到开启本页的Activity中*/
	final void returnToStartActivity() {
		if(startActivityName != null && startActivityName.length()>0) {
			//关闭本页面
			Intent intent = new Intent();
			intent.setClassName(this, startActivityName);
			
			intent.putExtra("refreshBank", "refreshBank");
			intent.putExtra("bankNo", bankCardInfo.bankNo);
			// CLEAR_TOP together with SINGLE_TOP brings an existing instance of the start activity
			// forward and removes the activities above it, this one included. That instance
			// receives the refreshBank and bankNo extras as a new intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Intent intent = getIntent();
		if(intent.hasExtra("startActivity")) { //获取开启本页的类名
			startActivityName = intent.getStringExtra("startActivity");
			// Removing the extra stops later resumes from reading it again, while the stored name
			// is kept.
			intent.removeExtra("startActivity");
		}
	}

}
