/*
 * Shows the outcome of a bank-card operation by making one of two layouts visible from the boolean
 * "isSuccess" extra, with an optional tip line on success. Views are injected by xUtils in
 * onCreate, while the extras are read in onResume, so the page follows the current intent each
 * time it comes to the front. The action bar's return button and the page's own return button
 * share one listener object built with this activity.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;

public class BankOperationResultActivity extends BaseActivity{
	
	@ViewInject(R.id.ll_bank_oper_result_fail) private ViewGroup failLayout;
	@ViewInject(R.id.ll_bank_oper_result_success) private ViewGroup successLayout;
	@ViewInject(R.id.tv_buy_result_success_tips) private TextView tipView;
	@ViewInject(R.id.btn_bank_oper_result_return) private Button returnButton;
	@ViewInject(R.id.ab_bank_operate_result) private BaseActionBar actionBar;
	/**
	 * Defaults to false, and getBooleanExtra also falls back to false, so an intent without
	 * "isSuccess" shows the failure layout.
	 */
	boolean isSuccess = false;


    /**
     * Taken from the "startActivity" extra when present; otherwise stays the empty string.
     */
    String startActivityName = "";
    
	private View.OnClickListener clickListener = new BankOperationResultClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_oper_result);
		// Injection must follow setContentView because the @ViewInject fields are looked up in
		// that layout; the listener calls below would hit null fields otherwise.
		ViewUtils.inject(this);
		
		actionBar.setReturnBtnOnClickListener(clickListener);
		returnButton.setOnClickListener(clickListener);
		
	}

	@Override
	protected void onResume() {

		super.onResume();
		Intent intent = getIntent();
        if(intent.hasExtra("startActivity")){
        	startActivityName = intent.getStringExtra("startActivity");
        }

        isSuccess = intent.getBooleanExtra("isSuccess", false);
        if(isSuccess){
        	failLayout.setVisibility(View.GONE);
        	successLayout.setVisibility(View.VISIBLE);
        	// The tip shows only when the extra is present and true; no line here sets it back to
        	// GONE, so once shown it stays visible for this instance.
        	if(intent.hasExtra("showTipMessage")&& intent.getBooleanExtra("showTipMessage", false)){
        		tipView.setVisibility(View.VISIBLE);
        	}
        }
        else{
        	failLayout.setVisibility(View.VISIBLE);
        	successLayout.setVisibility(View.GONE);
        }
        
	}

	

}
