/*
 * Listener for manual update checks. On status 0 it stores the response and requests the server's
 * forced version. On 1 it shows a toast saying the app is on the latest version, and on 3 a toast
 * asking the user to check the network. Other statuses are ignored.
 */
package com.bridelia.pay.common;

import android.widget.Toast;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class ManualUpdateListener implements UmengUpdateListener {
    final AppUpdateManager manager;

    ManualUpdateListener(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
            case 0:
                this.manager.updateResponse = updateInfo;
                this.manager.requestVersionInfo();
                break;
            case 1:
                Toast.makeText(this.manager.context, "当前为最新版本", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this.manager.context, "请检查网络连接", Toast.LENGTH_SHORT).show();
                break;
            default:
        }
    }
}
