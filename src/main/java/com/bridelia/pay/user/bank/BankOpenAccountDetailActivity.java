/*
 * Collects the account number, real name and ID number for the bank chosen on the previous page.
 * Once all three pass validation, it forwards them to BankSetPasswordActivity together with the
 * bank, location and origin extras. onResume adapts the account field to the bank: the HCZF fund
 * account gets its own hint, title and a 10-character limit without space formatting. Other banks
 * get a 23-character limit and keep their province and city codes.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.util.StringUtils;
import com.bridelia.data.pay.BindCardBankInfo;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.components.ClearEditText;

/**
 * 选择开户行后，填写账号、真实姓名和身份证号的页面
 *
 */
public class BankOpenAccountDetailActivity extends BaseActivity {

	@ViewInject(R.id.ce_open_account_bank_no)
	private ClearEditText bankNoInput;
	@ViewInject(R.id.ce_open_account_user_name)
	private ClearEditText userNameInput;
	@ViewInject(R.id.ce_open_account_user_idCard)
	private ClearEditText idCardInput;
	@ViewInject(R.id.ac_open_account_bank_detail)
	private BaseActionBar actionBar;

	private BindCardBankInfo bankInfo = null;
	/**
	 * Filled from the inputs by the check methods, so they hold the last validated values when the
	 * confirm step builds its intent.
	 */
	private String bankNum = "";
	private String userName = "";
	private String userIdCode = "";
	private String startActivityName = "";
	private String provinceNo;
	private String cityNo;
	private Boolean fromLoginRegister = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_account_bank_detail);
		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent.hasExtra("bankInfo")) {
			bankInfo = (BindCardBankInfo) intent.getSerializableExtra("bankInfo");
			if ("HCZF".equals(bankInfo.bankNo)) {
				bankNoInput.setHint("远航资金账号");
				actionBar.setTitle("验证远航资金账号");
				bankNoInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
				bankNoInput.spaceFormatEnabled = false;
			} else {
				provinceNo = intent.getStringExtra("provinceNo");
				cityNo = intent.getStringExtra("cityNo");
				actionBar.setTitle("验证银行卡");
				bankNoInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(23) });
			}
		}
		fromLoginRegister = intent.getBooleanExtra("isFromLoginRegister", false);
		if (intent.hasExtra("startActivity")) {
			startActivityName = intent.getStringExtra("startActivity");
		}
	}

	/**
	 * 确认事件
	 *
	 * @param view
	 */
	@OnClick(R.id.btn_open_acount_bank_detail)
	public void onConfirmBtnClick(View view) {
		if (validateAll()) {
			Intent intent = new Intent(this, BankSetPasswordActivity.class);
			intent.putExtra("bankInfo", bankInfo);
			if (!"HCZF".equals(bankInfo.bankNo)) {
				intent.putExtra("provinceNo", provinceNo);
				intent.putExtra("cityNo", cityNo);
			}
			intent.putExtra("bankNum", bankNum);
			intent.putExtra("userName", userName);
			intent.putExtra("userIDCode", userIdCode);
			intent.putExtra("isFromLoginRegister", fromLoginRegister);
			intent.putExtra("startActivity", startActivityName);
			startActivity(intent);
		}
	}

	/**
	 * 验证所有数据
	 */
	private boolean validateAll() {
		// Checks run in order and stop at the first failure, which shows one toast and focuses
		// that field; later fields aren't read in that case.
		return checkBankNo() && checkUserName() && checkIdCard();
	}

	/**
	 * 验证银行账号
	 */
	private boolean checkBankNo() {
		boolean ret = true;
		bankNum = bankNoInput.getNoSpaceText();
		// Only emptiness is checked here; length is bounded by the filter set in onResume.
		if (bankNum.isEmpty()) {
			showShortToast("账号不能为空");
			bankNoInput.requestFocus();
			ret = false;
		}
		return ret;
	}

	/**
	 * 验证用户名
	 */
	private boolean checkUserName() {
		boolean ret = false;
		userName = userNameInput.getNoSpaceText();
		if (userName.isEmpty()) {
			showShortToast("真实姓名不能为空");
			userNameInput.requestFocus();
		} else if (!userName.matches("[\\u4e00-\\u9fa5]+")) {
			showShortToast("真实姓名只能为中文");
			userNameInput.requestFocus();
		} else if (userName.length() > 5) {
			showShortToast("请输入5位以下姓名");
			userNameInput.requestFocus();
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * 验证身份证号
	 */
	private boolean checkIdCard() {
		boolean ret = false;
		userIdCode = idCardInput.getNoSpaceText();
		// The ID must pass StringUtils' format check before the age check runs on it.
		if (!StringUtils.isValidIdCard(userIdCode)) {
			showShortToast("请正确输入18位身份证号码");
			idCardInput.requestFocus();
		} else if (!StringUtils.isAdult(userIdCode)) {
			showShortToast("未满18周岁");
			idCardInput.requestFocus();
		} else {
			ret = true;
		}
		return ret;
	}
}
