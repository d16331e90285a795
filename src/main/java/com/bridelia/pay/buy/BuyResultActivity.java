/*
 * Shows the outcome of a purchase or another money operation, as described by the intent extras
 * "isSuccess", "message", "resultText" and "type". onResume reads these extras each time, and
 * onNewIntent stores any later intent so that a result delivered to an existing instance replaces
 * the old one. The numeric type string chooses both the retry button's label and the screen that
 * button reopens. The close buttons return to MainActivity's TAB_LICAI tab through the same
 * flagged intent, and each button action logs a MobclickAgent event.
 */
package com.bridelia.pay.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.assets.AssetsPasswordActivity;
import com.bridelia.pay.assets.BalanceRechargeActivity;
import com.bridelia.pay.assets.BalanceRedeemActivity;
import com.bridelia.pay.assets.RolloverSettingActivity;
import com.bridelia.pay.assets.TransferActivity;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class BuyResultActivity extends BaseActivity {

	@ViewInject(R.id.ll_buy_result_fail)
	private ViewGroup failLayout;

	@ViewInject(R.id.ll_buy_result_success)
	private ViewGroup successLayout;

	@ViewInject(R.id.tv_buy_result_success_content)
	private TextView successText;
	
	@ViewInject(R.id.tv_buy_result_fail_content)
	private TextView failText;

	@ViewInject(R.id.btn_buy_result_re_buy)
	private Button rebuyButton;
	
	@ViewInject(R.id.ab_fund_detail)
	private BaseActionBar actionBar;

	/**
	 * These defaults last only until onResume, which replaces type with the "type" extra; if that
	 * extra is missing, type becomes null and the retry button just finishes.
	 */
	private boolean isSuccess = false;
	private String message = "";
	private String type = "8";
	private String resultText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_result);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btn_buy_success_goto_assets)
	public void onGotoAssetsClick(View v) {
		Intent intent = new Intent();
		intent.putExtra(MainActivity.EXTRA_MAIN_TAB, MainActivity.TAB_ASSETS);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(this, "1211");
	}
	@OnClick(R.id.btn_buy_fial_close)
	public void onCloseClick(View v) {
		goToMainTab();
		
	}
	@OnClick(R.id.btn_buy_success_close)
	public void onSuccessClick(View v) {
		goToMainTab();
	}
	
	/**
	 * CLEAR_TOP together with SINGLE_TOP makes Android finish every activity above an existing
	 * MainActivity and hand this intent to that instance, instead of creating a new one.
	 */
	private void goToMainTab(){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(MainActivity.EXTRA_MAIN_TAB, MainActivity.TAB_LICAI);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(this, "214");
	}

	@OnClick(R.id.btn_buy_result_re_buy)
	public void onRebuyClick(View v) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("isRebuy", true);
		if("6".equals(type)){
			intent.setClass(this, BuyFixedActivity.class);
		}else if("8".equals(type)){
			intent.setClass(this, BuyCurrentActivity.class);
		}else if("9".equals(type)){
			intent.setClass(this, RedeemCurrentActivity.class);
		}else if("10".equals(type)){
			intent.setClass(this, BalanceRedeemActivity.class);
		}else if("11".equals(type)){
			intent.setClass(this, BalanceRechargeActivity.class);
		}else if("12".equals(type)){
			intent.setClass(this, RolloverSettingActivity.class);
		}else if("13".equals(type)){
			intent.setClass(this, TransferActivity.class);
		} else if ("14".equals(type)) {
			intent.setClass(this, AssetsPasswordActivity.class);
		} else {
			// No screen to reopen: go back to the one below.
			finish();
			return;
		}
		startActivity(intent);
		MobclickAgent.onEvent(this, "1213");
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onResume reads everything through getIntent, so without this call a result delivered to
		// an existing instance would still show the first intent's data.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Intent intent = getIntent();
		resultText = intent.getStringExtra("resultText");
		type = intent.getStringExtra("type");
		// Types "10" to "14" all get the same retry label; any other type, including null, keeps
		// the label set in the layout.
		if("6".equals(type)){
			this.rebuyButton.setText("重新购买");
		}else if("8".equals(type)){
			this.rebuyButton.setText("重新购买");
		}else if("9".equals(type)){
			this.rebuyButton.setText("重新提现");
		}else if("11".equals(type)){
			this.rebuyButton.setText("返回重试");
		}else if("10".equals(type)){
			this.rebuyButton.setText("返回重试");
		}else if("12".equals(type)){
			this.rebuyButton.setText("返回重试");
		}else if("13".equals(type)){
			this.rebuyButton.setText("返回重试");
		} else if ("14".equals(type)) {
			this.rebuyButton.setText("返回重试");
		}
		// A missing "isSuccess" extra counts as failure.
		isSuccess = intent.getBooleanExtra("isSuccess", false);
		if (!isSuccess) {
			message = intent.getStringExtra("message");
			showFailure();
		} else {
			showSuccess();
			// On success the action bar's return button is hidden, which leaves the success-layout
			// buttons as the way out.
			actionBar.setReturnBtnVisible(View.INVISIBLE);
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void showFailure() {
		failLayout.setVisibility(View.VISIBLE);
		successLayout.setVisibility(View.GONE);
		failText.setText(message);
	}

	private void showSuccess() {
		failLayout.setVisibility(View.GONE);
		successLayout.setVisibility(View.VISIBLE);
		successText.setText(resultText);
	}
}
