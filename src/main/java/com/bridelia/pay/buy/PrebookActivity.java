/*
 * Appointment screen with a call button, a submit button and a mobile number input. Its click
 * listeners and its response callback are separate classes built around this activity. The public
 * code and fundName fields, refreshed from the intent extras on every resume, and the
 * package-visible mobileInput and callback are the state it exposes to those classes.
 */
package com.bridelia.pay.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 预约页面
 * 
 */
public class PrebookActivity extends BaseActivity {

	private Button callButton;
	private Button submitButton;
	EditText mobileInput;

	public String code;
	public String fundName;

	private View.OnClickListener callClickListener = new PrebookCallClickListener(
			this);
	private View.OnClickListener submitClickListener = new PrebookClickListener(
			this);

	ResponseCallback callback = new PrebookCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prebook);
		bindViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Both fields are reset on each resume and become null if the extras are missing.
		code = intent.getStringExtra("code");
		fundName = intent.getStringExtra("fundName");
	}

	/**
	 * 绑定页面上的控件
	 */
	private void bindViews() {
		callButton = (Button) findViewById(R.id.btn_prebook_call);
		callButton.setOnClickListener(callClickListener);
		submitButton = (Button) findViewById(R.id.btn_prebook_submit);
		submitButton.setOnClickListener(submitClickListener);
		mobileInput = (EditText) findViewById(R.id.tv_prebook_mobile);
	}

	/**
	 * 判断是否为有效的手机号
	 */
	public static boolean isValidMobile(String mobile) {
		// Accepts exactly 11 digits: 13 followed by any digit, 15 followed by any digit except 4,
		// or 18 followed by 0 or 5 to 9, then 8 more digits. For example, "13800138000" passes,
		// while "15412345678" and "18112345678" fail.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}
}
