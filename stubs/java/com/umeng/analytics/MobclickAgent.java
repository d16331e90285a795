// Stand-in for Umeng analytics' MobclickAgent: no statistics are collected or sent, so every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    /**
     * Umeng's onResume starts session tracking that onPause ends and reports; both bodies here are
     * empty.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
