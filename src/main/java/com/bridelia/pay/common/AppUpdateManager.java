/*
 * Runs app update checks through the Umeng update agent and decides whether an offered update is
 * forced. initUpdate clears the listeners, allows any network and installs ManualUpdateListener;
 * initSilentUpdate limits checks to Wi-Fi and installs AutoUpdateListener. When an update is
 * found, either listener stores the UpdateResponse and calls requestVersionInfo.
 * VersionCheckHandler then sets forceUpdate from the server's version and shows the dialog, and
 * ForceUpdateListener reads forceUpdate to reopen it. The listeners share the context,
 * forceUpdate, forceUpdateMessage and updateResponse through the one instance from getInstance.
 */
package com.bridelia.pay.common;

import android.content.Context;

import com.bridelia.data.core.HttpDelegate;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserRequest;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

public class AppUpdateManager {
    private static AppUpdateManager instance;
    Context context;
    boolean forceUpdate = false;
    /**
     * Default text for a forced update; VersionCheckHandler replaces it with the server's
     * versionInfo when that is non-empty.
     */
    String forceUpdateMessage = "此版本包含重大更新，取消升级将影响您的使用，请您务必更新";
    private UmengDownloadListener downloadListener = new DownloadProgressListener(this);
    UpdateResponse updateResponse;
    private ResponseCallback responseListener = new VersionCheckHandler(this);
    private UmengDialogButtonListener dialogListener = new ForceUpdateListener(this);

    public void initUpdate(Context context) {
        // Resets the flag so that a forced result from an earlier check does not carry into this
        // one.
        this.forceUpdate = false;
        // Listeners are cleared before the new ones are installed, so only this manual setup
        // receives the callbacks.
        UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.setDialogListener(null);
        UmengUpdateAgent.setDownloadListener(null);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // Auto popup is off, so the dialog appears only after VersionCheckHandler has set
        // forceUpdate.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        this.context = context;
        UmengUpdateAgent.setUpdateListener(new ManualUpdateListener(this));
        UmengUpdateAgent.setDownloadListener(this.downloadListener);
        UmengUpdateAgent.setDialogListener(this.dialogListener);
        UmengUpdateAgent.update(this.context);
    }

    public void initSilentUpdate(Context context) {
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        this.context = context;
        UmengUpdateAgent.setUpdateListener(new AutoUpdateListener(this));
        UmengUpdateAgent.setDownloadListener(this.downloadListener);
        UmengUpdateAgent.setDialogListener(this.dialogListener);
        UmengUpdateAgent.update(this.context);
    }

    /**
     * The reply goes to VersionCheckHandler, which ends by showing the update dialog.
     */
    final void requestVersionInfo() {
        new UserRequest().getForceUpdateVersion(this.responseListener);
    }

    // Forces the update when the local version is older than the server's in its first three parts.
    void setForceUpdateFromVersion(String serverVersion) {
        boolean shouldForceUpdate = false;
        // Both versions need at least three dot-separated integer parts; fewer parts or a
        // non-number throws. Example: local 1.2.9 against server 1.3.0 matches on 1, then 2<3
        // forces the update; local 2.0.0 against 1.9.9 stops at 2>1 without forcing; equal
        // versions leave false.
        String[] localVersion = HttpDelegate.getAppVersion().split("\\.");
        String[] serverVersions = serverVersion.split("\\.");
        for (int index = 0; index < 3; index++) {
            int localInt = Integer.parseInt(localVersion[index]);
            int serverInt = Integer.parseInt(serverVersions[index]);
            if (localInt > serverInt) {
                break;
            } else if (localInt < serverInt) {
                shouldForceUpdate = true;
                break;
            }
        }
        this.forceUpdate = shouldForceUpdate;
    }

    /**
     * Creates the shared instance lazily on the first call, without locking.
     */
    public static AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }
}
