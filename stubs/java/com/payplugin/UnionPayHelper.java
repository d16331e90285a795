// Stand-in for the UnionPay payment plugin's entry under its readable names: startPay and
// installPlugin do what com.b.a's a(...) and a(activity) do (never pay; report "cancel").
package com.payplugin;

import android.app.Activity;

public class UnionPayHelper {

    private UnionPayHelper() {
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return com.b.a.a(activity, spId, sysProvider, tn, mode);
    }

    public static void installPlugin(Activity activity) {
        com.b.a.a(activity);
    }
}
