/*
 * Base activity for screens that react to bank-card binding. It starts the open-account and
 * add-card screens, passing its own class name under "startActivity". When it receives a new
 * intent carrying a "refreshBank" extra, it either runs a recharge query with the given card
 * number or calls the onBankNotRefreshed hook. Results of the query go to BindCardCallback, which
 * is built with this activity.
 */
package com.bridelia.pay.common;

import android.content.Intent;
import android.os.Bundle;

import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.assets.RechargeCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.user.bank.BankAddBankCardActivity;
import com.bridelia.pay.user.bank.BankOpenAccountActivity;

public class BindCardBaseActivity extends BaseActivity {
	Action bindCardListener;
	RechargeCallback bankCallback = new BindCardCallback(this);
	
	public void setBindCardListener(Action bindCardListener) {
		this.bindCardListener = bindCardListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void handleRefreshIntent(Intent intent) {
		// Missing extras stay as empty strings, so the equals checks below need no null check.
		String refreshBank = "";
		String bankNo = "";
		if (intent.hasExtra("refreshBank")) {
			refreshBank = intent.getStringExtra("refreshBank");// 如果从绑卡界面返回，刷新绑卡列表
		}
		if (intent.hasExtra("bankNo")) {
			bankNo = intent.getStringExtra("bankNo");
		}
		// Any value other than "refreshBank" or "noRefreshBank", including a missing extra,
		// changes nothing. The extras stay on the intent in that case.
		if (refreshBank.equals("refreshBank")) {
			queryBankCard(bankNo);
			intent.removeExtra("refreshBank");
			intent.removeExtra("bankNo");
		} else if (refreshBank.equals("noRefreshBank")) {// 如果不刷新
			// The extras are removed after being handled, so handling the same intent again does
			// nothing.
			intent.removeExtra("refreshBank");
			intent.removeExtra("bankNo");
			onBankNotRefreshed();
		}
	}
	
	public void queryBankCard(String bankNo){
    	showLoadingOnTop();
    	// Shows the dialog on the outermost activity, then starts the recharge with bankCallback
    	// for the given card number, which may be empty.
    	AssetsManager.getInstance().startRecharge(bankCallback, bankNo);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents that reach an existing instance go through the same refresh handling.
		handleRefreshIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public void onBankNotRefreshed() {
		
	}
	
	// 开户
	public void startOpenAccountActivity() {
		Intent intent = new Intent(this, BankOpenAccountActivity.class);
		// Passes the caller as package name plus local class name, e.g. com.bridelia.pay and buy.X
		// give com.bridelia.pay.buy.X.
		intent.putExtra("startActivity", this.getPackageName() + "." + this.getLocalClassName());
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
	}

	// 补卡
	public void startAddBankCardActivity() {
		Intent intent = new Intent(this, BankAddBankCardActivity.class);
		intent.putExtra("startActivity", this.getPackageName() + "." + this.getLocalClassName());
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
		// Same as startOpenAccountActivity, but with a push-down/push-up transition.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
	}

}
