/*
 * Receives screen on and off broadcasts. Screen on asks HandPasswordManager to show the
 * hand-password screen if needed. Screen off clears its showing flag and finishes the top activity
 * if it is the picture-taking identity screen. register and unregister are guarded by a flag, so
 * repeated calls are harmless.
 */
package com.bridelia.pay.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.bridelia.pay.user.bank.UserIdentifyTakePicturesActivity;

// 系统广播接收者, 接收屏幕加锁、解锁广播
public class ScreenActionReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenActionReceiver";
    /**
     * Tracks registration so register and unregister each act only once in turn.
     */
    private boolean registered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            Log.d(TAG, "屏幕解锁广播...");
            // The manager decides whether the hand-password screen is shown.
            HandPasswordManager.getInstance().showHandPasswordIfNeeded();
        }else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            Log.d(TAG, "屏幕加锁广播...");
            // Clearing the flag lets the next screen-on check show the hand-password screen again.
            if(HandPasswordManager.getInstance().handPwdShowing){
            	HandPasswordManager.getInstance().handPwdShowing = false;
            }
            Activity activity = MyApplication.getInstance().getTopActivity();
            if(activity!=null){
            	// Only the top activity is checked, so the picture screen is finished only when it
            	// is in front.
            	if(activity instanceof UserIdentifyTakePicturesActivity){
            		((UserIdentifyTakePicturesActivity) activity).finishActivity();
            	}
            }
        }
    }

    // 注册
    public void register(Context context) {
    	// Registers for screen on and off only; other actions never reach onReceive.
    	if(!registered) {
    		registered = true;
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(Intent.ACTION_SCREEN_OFF);
	        filter.addAction(Intent.ACTION_SCREEN_ON);
	        Log.d(TAG, "注册屏幕解锁、加锁广播接收者...");
	        context.registerReceiver(this, filter);
    	}
    }

    // 注销
    public void unregister(Context context) {
    	if(registered) {
    		registered = false;
	        Log.d(TAG, "注销屏幕解锁、加锁广播接收者...");
	        context.unregisterReceiver(this);
    	}
    }
}
