/*
 * Receives the push service's result for the tag that MainActivity.registerPushTag sends. A
 * non-zero code retries by calling registerPushTag again. Zero stores the configured tag in
 * preferences, so later launches skip registering the same tag.
 */
package com.bridelia.pay;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.TagAliasCallback;

import com.bridelia.data.core.AppConfig;

import java.util.Set;

class PushTagCallback implements TagAliasCallback {

    final MainActivity activity;

    PushTagCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void gotResult(int responseCode, String s, Set<String> set) {
        if(0 != responseCode) {
            activity.registerPushTag();
        } else {
            SharedPreferences.Editor editor = activity.getSharedPreferences(MainActivity.JPUSH_TAG_PREF,
                    Context.MODE_PRIVATE).edit();
            editor.putString(MainActivity.JPUSH_TAG_PREF, AppConfig.getInstance().getValue("jpushTag"));
            editor.commit();
        }
    }
}
