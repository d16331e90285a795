/*
 * Receives JPush broadcasts. Only the notification-opened case acts: when the alert text is
 * non-empty, it starts AboutActivity in a new or cleared task with type "pushMessage" and the
 * text, then runs the app's one-time initialization. Registration, custom messages and received
 * notifications are deliberately ignored. Any other action is logged as unhandled.
 */
package com.bridelia.pay.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bridelia.pay.more.AboutActivity;
import com.bridelia.util.StringUtils;

/**
 * 用于接收极光发送到客户端的通知
 */
public class NotificationReceiver extends BroadcastReceiver {

	private static final String TAG = "NotificationReceiver";
	

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());

		String action = intent.getAction();
		// These three branches are empty, so these actions are not logged as unhandled.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {

		}
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			String msg = bundle.getString(JPushInterface.EXTRA_ALERT);
			// An empty or missing alert opens nothing and leaves initialization undone.
			if(StringUtils.isNotEmpty(msg)){
				 Intent intentP = new Intent(Intent.ACTION_MAIN);
				 intentP.setClass(context, AboutActivity.class);
				 intentP.addCategory(Intent.CATEGORY_LAUNCHER);
				 intentP.putExtra("type", "pushMessage");
				 intentP.putExtra("message", msg);
				 // NEW_TASK is needed because the receiver's context is not an activity. CLEAR_TOP
				 // removes any activities above an existing AboutActivity.
				 intentP.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				 context.startActivity(intentP);
				 // 初始化app模块
				 MyApplication.getInstance().initializeOnce();
			}
		} else {
			// Only actions other than the four JPush ones above reach this log.
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
}
