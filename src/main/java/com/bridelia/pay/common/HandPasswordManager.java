/*
 * Keeps a per-user gesture password and the lock screen state in SharedPreferences. Preference
 * files are named by the user's mobile number plus "password" or "wrongPwdTimes", and a shared
 * "first_tip_handpwd" file holds the first-time tip flag. Writes happen only for a logged-in user,
 * but getPassword also reads for the pending user. showHandPasswordIfNeeded opens
 * HandPasswordActivity once, guarded by handPwdShowing; DefaultLifeCycleHandler and
 * resetHandPassword clear that flag.
 */
package com.bridelia.pay.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserVO;
import com.bridelia.pay.user.HandPasswordActivity;
import com.bridelia.pay.user.PendingUserHolder;
import com.bridelia.util.DateUtil;
import com.bridelia.util.StringUtils;

public class HandPasswordManager {
    public static final String FIRST_TIP_PREF_NAME = "first_tip_handpwd";
    private static HandPasswordManager instance;
    /**
     * Overwritten on each getPassword call with whichever user was read.
     */
    private UserVO currentUser;
    /**
     * True while a lock screen has been launched and not yet released; this stops duplicate
     * launches.
     */
    public boolean handPwdShowing = false;

    public void showHandPasswordIfNeeded() {
        // An empty stored password means no gesture is set, so no lock is shown.
        boolean isPwdEmpty = "".equals(getPassword());
        if (!this.handPwdShowing && MyApplication.getInstance().isAppInForeground() && !isPwdEmpty) {
            // Set before the launch so that a second foreground event cannot start another lock
            // screen.
            this.handPwdShowing = true;
            startHandPasswordActivity();
        }
    }

    private void startHandPasswordActivity() {
        Activity activity = MyApplication.getInstance().getTopActivity();
        // If a lock screen is already on top, it is finished and the method recurses, so only one
        // lock screen remains; the recursion stops at the first non-lock activity. Requires
        // getTopActivity to return a non-null activity.
        if (activity.getComponentName().getClassName().indexOf("HandPasswordActivity") > -1) {
            MyApplication.getInstance().finishTopActivity();
            startHandPasswordActivity();
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setClass(activity, HandPasswordActivity.class);
        activity.startActivity(intent);
    }

    public void saveWrongPwdTimes(int wrongPwdTimes) {
        if (UserManager.getInstance().isLoggedIn()) {
            // Stores the count and the current time together; does nothing when logged out.
            SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences(UserManager.getInstance().currentUser.mobile + "wrongPwdTimes", Context.MODE_PRIVATE).edit();
            editor.putInt("wrongPwdTimes", wrongPwdTimes);
            editor.putLong("date", DateUtil.getCurrentTime());
            editor.commit();
        }
    }

    /**
     * Returns {count, time} when logged in, otherwise an empty array, so callers must check the
     * length. With nothing saved and defaultTimes 5 it returns {5, current time}.
     */
    public long[] getWrongPwdTimes(int defaultTimes) {
        long[] result = new long[0];
        if (UserManager.getInstance().isLoggedIn()) {
            SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(UserManager.getInstance().currentUser.mobile + "wrongPwdTimes", Context.MODE_PRIVATE);
            result = new long[]{(long) sp.getInt("wrongPwdTimes", defaultTimes), sp.getLong("date", DateUtil.getCurrentTime())};
        }
        return result;
    }

    /**
     * Releases the lock guard, clears the tip and password files, then writes an empty password so
     * hasPassword becomes false.
     */
    public void resetHandPassword() {
        this.handPwdShowing = false;
        clearStoredData();
        savePassword("");
    }

    public void clearStoredData() {
        // The tip file is cleared for every user, even when logged out; the password file is
        // cleared only when logged in.
        MyApplication.getInstance().getSharedPreferences(FIRST_TIP_PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        if (UserManager.getInstance().isLoggedIn()) {
            SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences(UserManager.getInstance().currentUser.mobile + "password", Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Stays true until markFirstHandPwdShown writes false.
     */
    public boolean isFirstHandPwd() {
        return MyApplication.getInstance().getSharedPreferences(FIRST_TIP_PREF_NAME, Context.MODE_PRIVATE).getBoolean("isFirstHandPwd", true);
    }

    public void markFirstHandPwdShown() {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences(FIRST_TIP_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirstHandPwd", false);
        editor.commit();
    }

    /**
     * No-op when logged out, so a pending user's password cannot be set here.
     */
    public void savePassword(String password) {
        if (UserManager.getInstance().isLoggedIn()) {
            SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences(UserManager.getInstance().currentUser.mobile + "password", Context.MODE_PRIVATE).edit();
            editor.putString("password", password);
            editor.commit();
        }
    }

    public String getPassword() {
        String password = "";
        if (UserManager.getInstance().isLoggedIn()) {
            // When logged out it falls back to PendingUserHolder's user; if there is neither user,
            // the result is an empty string.
            this.currentUser = UserManager.getInstance().currentUser;
        } else {
            this.currentUser = PendingUserHolder.getInstance().getUser();
        }
        if (this.currentUser != null) {
            Log.e("userVO", this.currentUser.mobile);
            SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(this.currentUser.mobile + "password", Context.MODE_PRIVATE);
            password = sp.getString("password", "");
        }
        return password;
    }

    public boolean hasPassword() {
        return StringUtils.isNotEmpty(getPassword());
    }

    /**
     * Compares against the stored password for the current or pending user.
     */
    public boolean checkPassword(String password) {
        return StringUtils.isEqual(password, getPassword());
    }

    /**
     * Created lazily on the first call, without locking.
     */
    public static HandPasswordManager getInstance() {
        if (instance == null) {
            instance = new HandPasswordManager();
        }
        return instance;
    }
}
