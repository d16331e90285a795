package com.bridelia.pay.common;

import android.widget.Toast;

/**
 * On status 6, and only when forceUpdate is set, shows the message and hands the saved response
 * back.
 */
class ForceUpdateListener implements com.umeng.update.a {
    final AppUpdateManager manager;

    ForceUpdateListener(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(int status) {
        switch (status) {
            case 6:
                if (this.manager.forceUpdate) {
                    Toast.makeText(this.manager.context, this.manager.forceUpdateMessage, Toast.LENGTH_LONG).show();
                    com.umeng.update.c.a(this.manager.context, this.manager.updateResponse);
                }
            default:
        }
    }
}
