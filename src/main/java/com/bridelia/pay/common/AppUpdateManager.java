package com.bridelia.pay.common;

import android.content.Context;

import com.bridelia.data.core.HttpDelegate;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserRequest;
import com.umeng.update.UpdateResponse;

public class AppUpdateManager {
    private static AppUpdateManager instance;
    Context context;
    boolean forceUpdate = false;
    String forceUpdateMessage = "此版本包含重大更新，取消升级将影响您的使用，请您务必更新";
    private com.umeng.update.b downloadListener = new DownloadProgressListener(this);
    UpdateResponse updateResponse;
    private ResponseCallback responseListener = new VersionCheckHandler(this);
    private com.umeng.update.a dialogListener = new ForceUpdateListener(this);

    /**
     * Resets forceUpdate and clears the old listeners before registering new ones, so listeners
     * from an earlier init don't also fire.
     */
    public void initUpdate(Context context) {
        this.forceUpdate = false;
        com.umeng.update.c.a((com.umeng.update.d) null);
        com.umeng.update.c.a((com.umeng.update.a) null);
        com.umeng.update.c.a((com.umeng.update.b) null);
        com.umeng.update.c.a(false);
        com.umeng.update.c.b(false);
        this.context = context;
        com.umeng.update.c.a(new ManualUpdateListener(this));
        com.umeng.update.c.a(this.downloadListener);
        com.umeng.update.c.a(this.dialogListener);
        com.umeng.update.c.a(this.context);
    }

    /**
     * Unlike initUpdate, keeps forceUpdate and forceUpdateMessage from any earlier check.
     */
    public void initSilentUpdate(Context context) {
        com.umeng.update.c.a(true);
        com.umeng.update.c.b(false);
        this.context = context;
        com.umeng.update.c.a(new AutoUpdateListener(this));
        com.umeng.update.c.a(this.downloadListener);
        com.umeng.update.c.a(this.dialogListener);
        com.umeng.update.c.a(this.context);
    }

    /**
     * The reply goes to VersionCheckHandler, which decides forceUpdate.
     */
    final void requestVersionInfo() {
        new UserRequest().getForceUpdateVersion(this.responseListener);
    }

    // Forces the update when the local version is older than the server's in its first three parts.
    void setForceUpdateFromVersion(String serverVersion) {
        // Each version needs at least three numeric parts, or this throws. Local 2.3.1 against
        // server 2.4.0 gives true; 3.0.0 against 2.9.9 gives false; equal versions give false.
        boolean shouldForceUpdate = false;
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

    public static AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }
}
