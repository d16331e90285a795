/*
 * Handles taps on the update dialog's buttons. For status 6, when forceUpdate is set, it shows
 * forceUpdateMessage as a long toast and reopens the dialog with the stored updateResponse, so
 * that button leads back to the same dialog. Other statuses do nothing.
 */
package com.bridelia.pay.common;

import android.widget.Toast;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

class ForceUpdateListener implements UmengDialogButtonListener {
    final AppUpdateManager manager;

    ForceUpdateListener(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(int status) {
        switch (status) {
            case 6:
                if (this.manager.forceUpdate) {
                    Toast.makeText(this.manager.context, this.manager.forceUpdateMessage, Toast.LENGTH_LONG).show();
                    UmengUpdateAgent.showUpdateDialog(this.manager.context, this.manager.updateResponse);
                }
            default:
        }
    }
}
