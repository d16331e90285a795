/*
 * Reacts to the app moving between foreground and background and keeps the static inBackground
 * flag in step. On return it asks HandPasswordManager to show the gesture lock. On leaving it
 * clears handPwdShowing and finishes UserIdentifyTakePicturesActivity if that is the top activity.
 */
package com.bridelia.pay.common;

import android.app.Activity;
import android.util.Log;

import com.bridelia.pay.user.bank.UserIdentifyTakePicturesActivity;

public class DefaultLifeCycleHandler implements LifeCycleHandler {
    private static final String TAG = "DefaultLifeCycleHandler";
    public static boolean inBackground = false;

    @Override
    public void onEnterForeground() {
        Log.d(TAG, "进入前台...");
        inBackground = false;
        HandPasswordManager.getInstance().showHandPasswordIfNeeded();
    }

    @Override
    public void onEnterBackground() {
        // Clearing the flag lets showHandPasswordIfNeeded launch the lock again on the next return
        // to the foreground.
        HandPasswordManager.getInstance().handPwdShowing = false;
        inBackground = true;
        Log.d(TAG, "进入后台...");
        Activity activity = MyApplication.getInstance().getTopActivity();
        if (activity != null && (activity instanceof UserIdentifyTakePicturesActivity)) {
            ((UserIdentifyTakePicturesActivity) activity).finishActivity();
        }
    }
}
