// Stand-in for the UnionPay payment plugin's entry (obfuscated class a). It never pays: a(activity,
// spId, sysProvider, tn, mode) opens UnionPayStandInActivity for result, which at once answers the
// "pay_result" extra "cancel" through the caller's onActivityResult (request code REQUEST_CODE), and
// returns 0; it returns -1 ("plugin missing") when that activity cannot be started.
// a(activity) would install the missing plugin; there is none to install, so it only says so.
package com.b;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

public class a {
    public static final int REQUEST_CODE = 10;

    private a() {
    }

    // Starts a payment for the order tn in the given mode.
    public static int a(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, UnionPayStandInActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
            return 0;
        } catch (ActivityNotFoundException e) {
            return -1;
        }
    }

    // Installs the payment plugin.
    public static void a(Activity activity) {
        Toast.makeText(activity, "银联支付控件不可用", Toast.LENGTH_LONG).show();
    }
}
