// Stand-in for Umeng update's dialog button listener: UmengUpdateAgent.showUpdateDialog(Context, UpdateResponse) reports the button
// the user pressed, 5 = update now, 6 = later.
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
