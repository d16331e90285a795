/*
 * Base activity for the app's screens. It records itself in MyApplication's activity stack for its
 * lifetime and keeps the app-wide foreground flag in step with resume and stop. It offers toast,
 * unit-conversion, loading-dialog and meta-data helpers. showLoading also starts a random-number
 * request, and the answer comes back through RandomNumberCallback to the two empty hooks, which
 * subclasses override.
 */
package com.bridelia.pay.common;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.R;

import java.util.Date;

public class BaseActivity extends FragmentActivity {
	/**
	 * Routes the queryRandomNumber answer to onRandomNumberReceived or onRandomNumberFault on this
	 * activity.
	 */
	private ResponseCallback resultCallback = new RandomNumberCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any loading dialog LoadingHelper is showing when this activity pauses.
		if (LoadingHelper.isShowing()) {
			LoadingHelper.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 前台状态
		if (!MyApplication.getInstance().isForeground()) {
			// setForeground only calls the listener when the flag changes, so resuming one
			// activity after another causes no second enter-foreground call.
			MyApplication.getInstance().setForeground(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 后台状态
		if (!MyApplication.getInstance().isAppInForeground()) {
			// This branch runs only when the device's topmost task is not this package. Stopping
			// one of the app's activities while another of its own screens covers it leaves the
			// flag true.
			if (MyApplication.getInstance().isForeground()) {
				MyApplication.getInstance().setForeground(false);
			}
		}
	}

	// 短吐司
	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	// 长吐司
	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	// 将dp转化为px
	public int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. density 1.5 and 3dp give
		// 4.5 + 0.5 = 5.0, so 5px.
		return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	// 将px转化为dp
	public int pxToDp(float px) {
		// The same rounding applies here, e.g. 5px at density 1.5 gives 3.33 + 0.5, truncated to
		// 3dp.
		return (int) (px / getResources().getDisplayMetrics().density + 0.5f);
	}

	// 显示加载框
	public void showLoading() {
		// The request is sent before the dialog is shown. RandomNumberCallback dismisses the
		// dialog in both of its handlers.
		new PayHttpDelegate().queryRandomNumber(resultCallback);
		LoadingHelper.show(this, getResources().getString(R.string.tip_loading));
	}

	protected void showLoadingOnTop() {
		Activity activity = this;
        // Climbs the parent chain to the outermost activity, so the dialog is shown on it and its
        // resources are used.
        while(activity.getParent()!=null) {
        	activity = activity.getParent();
        }
		LoadingHelper.show(activity, activity.getResources().getString(R.string.tip_loading));
	}

	// 关闭加载框
	public void hideLoading() {
		LoadingHelper.dismiss();
	}
	
	/**
	 * Empty hook, called with a non-empty random number and its token. Subclasses override it.
	 */
	protected void onRandomNumberReceived(String number, String token) {
		
	}
	
	protected void onRandomNumberFault(Object vo) {
		
	}

	protected void logTime(String msg) {
		// The message is used as the log tag, and the current time in milliseconds is the logged
		// text.
		Log.i(msg, new Date().getTime() + "");
	}

	protected boolean isAccountOpened() {
		// True only when a user is signed in and that user's status equals the open-and-bound
		// constant.
		return UserManager.getInstance().currentUser != null
                && UserManager.getInstance().currentUser.accountStatus == UserVO.USER_STATUS_OPEN_ACCOUNT_AND_BINGING;
	}

	public String getMetaDataOrDefault(String key, String defaultValue) {
		String value = getMetaData(key);
		return value!=null?value:defaultValue;
	}

	protected String getMetaData(String key) {
		Object value = null;
		PackageManager packageManager = getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null) {
				if (applicationInfo.metaData != null) {
					value = applicationInfo.metaData.get(key);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(getLocalClassName(), e.getMessage(), e);
		}
		// A missing package, missing meta-data or missing key all give null, so
		// getMetaDataOrDefault can give its default. Other values come back through toString.
		return value==null?null:value.toString();
	}
}
