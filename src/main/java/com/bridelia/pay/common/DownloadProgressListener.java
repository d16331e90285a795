/*
 * Shows toasts at download start and end using the manager's context, which initUpdate or
 * initSilentUpdate must set first; progress updates are ignored.
 */
package com.bridelia.pay.common;

import android.widget.Toast;

import com.umeng.update.UmengDownloadListener;

class DownloadProgressListener implements UmengDownloadListener {
    final AppUpdateManager manager;

    DownloadProgressListener(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void OnDownloadStart() {
        Toast.makeText(this.manager.context, "开始下载", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnDownloadUpdate(int progress) {
    }

    @Override
    public void OnDownloadEnd(int status, String downloadUrl) {
        // Shown whatever the status value, and always includes downloadUrl.
        Toast.makeText(this.manager.context, "下载文件地址 : " + downloadUrl, Toast.LENGTH_SHORT).show();
    }
}
