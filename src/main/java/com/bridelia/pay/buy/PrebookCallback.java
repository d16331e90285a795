/*
 * Reports the outcome of the fund reservation request with a short toast, either a success message
 * or a check-the-network message, and changes nothing else in PrebookActivity.
 */
package com.bridelia.pay.buy;

import android.widget.Toast;

import com.bridelia.data.core.ResponseCallback;

import java.util.Map;

class PrebookCallback implements ResponseCallback {
	final PrebookActivity activity;
	PrebookCallback(PrebookActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void resultHandler(Object payLoad, Map<String, String> attributes) {
		Toast.makeText(activity, "预约成功!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void faultHandler(Object errorObj, Map<String, String> attributes) {
		Toast.makeText(activity, "预约失败，请检查网络后重试!", Toast.LENGTH_SHORT).show();
	}
}
