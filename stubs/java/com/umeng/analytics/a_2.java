// Stand-in for Umeng analytics' obfuscated event entry a_2: c(context, eventId) records an event the way
// MobclickAgent.onEvent does, i.e. not at all.
package com.umeng.analytics;

import android.content.Context;

public class a_2 {

    private a_2() {
    }

    public static void c(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
