/*
 * Answers the account-switch dialog. Confirm logs out and logs in with the link's token; cancel
 * keeps the current account and opens the linked page at once.
 */
package com.bridelia.data.pay;

import android.content.DialogInterface;

import com.bridelia.data.user.UserManager;

class SwitchDialogClickListener implements DialogInterface.OnClickListener {
    final DeepLinkHandler owner;

    SwitchDialogClickListener(DeepLinkHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // logout runs before the token request is sent, so it happens even if that login
                // then fails and no page opens.
                UserManager.getInstance().logout();
                owner.loginByToken();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                owner.openDetailPage(owner.pendingUri);
                break;
        }
    }
}
