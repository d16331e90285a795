/*
 * Submits a fund reservation from PrebookActivity. It hides the soft keyboard, reads the trimmed
 * mobile number, and sends it with the fund code, fund name and client name through
 * QueryHttpDelegate. Replies go to the activity's callback.
 */
package com.bridelia.pay.buy;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bridelia.data.pay.QueryHttpDelegate;
import com.bridelia.data.user.UserManager;

class PrebookClickListener implements View.OnClickListener{
	final PrebookActivity activity;
	
	PrebookClickListener(PrebookActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		//点击预约按钮，隐藏键盘
    	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(activity.mobileInput.getWindowToken(),0);
    	
    	QueryHttpDelegate delegate = new QueryHttpDelegate();
    	String moblie = activity.mobileInput.getText().toString().trim();
    	if(moblie.isEmpty()){
    		activity.showShortToast("手机号码不能为空!");
    	}else if(PrebookActivity.isValidMobile(moblie)){
    		// A logged-out user is sent with an empty client name. An empty or invalid number only
    		// shows a toast and sends nothing.
    		delegate.reserveFund(moblie, activity.code, activity.fundName, UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().currentUser.clientName : "", activity.callback);
    	}else{
    		activity.showShortToast("手机号不合法");
    	}
	}

}
