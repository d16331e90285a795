/*
 * Lets the user either choose how many held shares roll over into the next period or stop rollover
 * entirely, depending on the isStop extra. onResume reads the product figures from the intent and
 * builds the tip text. The confirm click validates the share count and password, then shows
 * loading. The submission itself runs from the overridden onRandomNumberReceived hook, which reads
 * the password using the received key and calls submitDefer. The stopped flag drives every step:
 * it hides the count area, skips count validation and sends a fixed "0" count.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.components.ClearEditText;
import com.bridelia.pay.components.PasswordInput;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.util.StringUtils;

public class RolloverSettingActivity extends BaseActivity {
	
    @ViewInject(R.id.ab_rollover_setting)
	private BaseActionBar actionBar;
	
	@ViewInject(R.id.et_rollover_part_set_password)
	private PasswordInput passwordInput;
	
	@ViewInject(R.id.et_rollover_num)
	private ClearEditText amountInput;
	
	@ViewInject(R.id.tv_rollover_num_tip)
	private TextView tipText;
	
	@ViewInject(R.id.tv_rollover_total_tip)
	TextView totalTip;
	
	@ViewInject(R.id.con_can_be_hidden)
	private LinearLayout container;
	
	private String fundCompany;
	private boolean stopped;
	private String fundCode;
	private int holdingShares;
	private int deferredShares;
	double openPrice;
	
	/**
	 * One callback instance is shared by every submission from this screen and receives the
	 * submitDefer result.
	 */
	private ResponseCallback submitCallback = new RolloverSettingCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rollover_setting);
		ViewUtils.inject(this);
		
		passwordInput.setShowPassword(true);
		passwordInput.setButtonPress(true);
		passwordInput.c();
		
		amountInput.addTextChangedListener(new RolloverRateWatcher(this));
	}
	
	@OnClick(R.id.btn_rollover_part_set_confirm)
	public void onConfirmClick(View view) {
		// Loading is shown only after both checks pass; a failed check has already shown its own
		// toast.
		if(validateInputs()) {
			showLoading();
		}
	} 
	
	@Override
	protected void onRandomNumberReceived(String key, String random) {
		submitRollover(key, random);
	}	

	@Override
	protected void onRandomNumberFault(Object response) {
		hideLoading();
		showShortToast(getResources().getString(R.string.tip_fault));
	}
	
	private void submitRollover(String key, String random) {
        // The cipher key must be set before getOutput1 is read, and the field is cleared right
        // after so the entered password does not stay in the input.
        passwordInput.setCipherKey(key);
        String password = passwordInput.getOutput1();
        passwordInput.clearInput();
		
		AssetsDelegate delegate = new AssetsDelegate();
		// Stopping sends false with a count of "0". Otherwise the typed count is sent as entered,
		// after validateRolloverCount has checked it against holdingShares.
		if(stopped) {
			delegate.submitDefer(fundCompany, fundCode, false, "0", password, random, submitCallback);
		} else {
			delegate.submitDefer(fundCompany, fundCode, true, amountInput.getText().toString() , password, random, submitCallback);
		}
		showLoadingOnTop();
	}
	
	final void postDelayedAction() {
        // new Handler() binds to the looper of the calling thread, so this must run on a thread
        // that has one, such as the main thread; BackPressedRunnable runs after 3000 ms.
        new Handler().postDelayed(new BackPressedRunnable(this), 3000);
	}

	
	/**
	 * 验证输入
	 * */
	private boolean validateInputs() {
		boolean result = true;
		
		// && short-circuits, so only the first failing check shows its toast and the password is
		// not checked after a bad count.
		result = result && validateRolloverCount();
		result = result && validatePassword();
		
		return result;
	}

	
	/**
	 * 验证滚存份数
	 * */
	private boolean validateRolloverCount() {
		boolean result = true;
		
		// In stop mode the count area is hidden and no count is needed, so this check passes.
		if (!stopped) {
			String share = amountInput.getText().toString();
			if (share != null && !"".equals(share)) {
				// Example with holdingShares 1500: "0" fails, "1600" fails and "800" passes.
				int total = Integer.parseInt(share);
				if (total == 0) {
					showShortToast("滚存份数不能小为0 ");
					result = false;
				} else if (total > holdingShares) {
					showShortToast("滚存份数不能大于持有份数 ");
					result = false;
				}
			} else {
				showShortToast("请输入滚存份数 ");
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 验证密码
	 * */
	private boolean validatePassword() {
		boolean result = StringUtils.isNotEmpty(passwordInput.getText().toString());
		if (!result) {
			showShortToast("请输入密码 ");
		}
		
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// The figures are read only when the code extra is present and are re-read on every
		// resume; without the extra the fields keep their defaults and the tip is not set.
		if (intent.hasExtra("code")) {
			stopped = intent.getExtras().getBoolean("isStop", false);
			fundCode = intent.getExtras().getString("code");
			fundCompany = intent.getExtras().getString("fundCompany");
			holdingShares = intent.getExtras().getInt("enableShare");
			openPrice = intent.getExtras().getDouble("openPrice");
			deferredShares = intent.getExtras().getInt("deferShare");
			
			// An int times a double gives a double: 200 shares at an openPrice of 1.05 give 210.
			double amount = holdingShares * openPrice;
			
			String tip = "您现在持有的产品份数" + holdingShares + "份,共计" + MoneyFormatter.formatAmount(amount);
			if (stopped) {
				actionBar.setTitle("停止滚存");
				container.setVisibility(View.GONE);
				tip += "元,";
				tip += "其中";
				tip += deferredShares + "份滚存到下期，停止后你所持有产品全部将停止滚存！";
			} else {
				actionBar.setTitle("滚存设置");
				tip += "元,";
				tip += "您可以设置的最大份数为" + holdingShares + "。";
				
				String shareText = String.valueOf(holdingShares);
				// Input is limited to as many characters as holdingShares has digits. With 1500
				// that allows four, so 9999 can still be typed and is then rejected by
				// validateRolloverCount.
				InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(shareText.length())};
				amountInput.setFilters(filters);
			}
			tipText.setText(tip);
		}
	}
}
