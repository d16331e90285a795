package com.bridelia.pay.more;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

/**
 * Dialog button that copies the activity's accountText to the system clipboard, then closes the
 * dialog.
 */
class WatchUsCopyListener implements DialogInterface.OnClickListener {
    final WatchUsActivity activity;
	WatchUsCopyListener(WatchUsActivity activity) {this.activity = activity;}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((ClipboardManager) activity.getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(activity.accountText);
		dialog.dismiss();
	}			
};
