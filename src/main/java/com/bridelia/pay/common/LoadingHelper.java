/*
 * Static holder for a single loading dialog. show creates and shows a dialog only when none is
 * showing, and dismiss closes it and drops the reference. Any exception from creating, showing,
 * checking or dismissing is logged instead of thrown.
 */
package com.bridelia.pay.common;

import android.content.Context;
import android.util.Log;

public class LoadingHelper {
    public static final String TAG = "Loading";
    private static LoadingDialog dialog = null;

    private LoadingHelper() {
    }

    public static void show(Context context, String message) {
        // While a dialog is showing, a new call is ignored, so its message is never applied.
        if (!isShowing()) {
            try {
                // A previous dialog that is no longer showing is replaced without being dismissed.
                dialog = LoadingDialog.create(context);
                dialog.setMessage(message);
                dialog.show();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    public static void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                // Cleared only when dismiss did not throw; after an exception the reference stays.
                dialog = null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static boolean isShowing() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }
}
