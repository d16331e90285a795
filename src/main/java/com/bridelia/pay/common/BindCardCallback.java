/*
 * Callback for card binding. It always hides the activity's loading indicator. On success it runs
 * the activity's bindCardListener if one is set, otherwise onBankNotRefreshed; on failure it does
 * nothing more.
 */
package com.bridelia.pay.common;

import com.bridelia.data.assets.RechargeCallback;

class BindCardCallback implements RechargeCallback {
    final BindCardBaseActivity activity;

    BindCardCallback(BindCardBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean success) {
        this.activity.hideLoading();
        // A null Boolean would throw when unboxed here.
        if (success) {
            if (this.activity.bindCardListener != null) {
                this.activity.bindCardListener.perform();
            } else {
                this.activity.onBankNotRefreshed();
            }
        }
    }
}
