/*
 * Listener for silent update checks: on status 0 it stores the response and asks the server for
 * the forced version; any other status is ignored with no message to the user.
 */
package com.bridelia.pay.common;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class AutoUpdateListener implements UmengUpdateListener {
    final AppUpdateManager manager;

    AutoUpdateListener(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
            case 0:
                this.manager.updateResponse = updateInfo;
                this.manager.requestVersionInfo();
            default:
        }
    }
}
