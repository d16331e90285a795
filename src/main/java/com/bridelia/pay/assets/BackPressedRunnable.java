/*
 * Triggers the back action of a RolloverSettingActivity when run, skipping it if that activity is
 * already finishing.
 */
package com.bridelia.pay.assets;

class BackPressedRunnable implements Runnable {

    final RolloverSettingActivity activity;

    BackPressedRunnable(RolloverSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.onBackPressed();
        }
    }
}
