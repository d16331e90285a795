/*
 * Dialog button handler that closes the dialog it was clicked in, whichever button was pressed.
 */
package com.bridelia.pay.more;

import android.content.DialogInterface;

class WatchUsDismissListener implements DialogInterface.OnClickListener {
    final WatchUsActivity activity;
	WatchUsDismissListener(WatchUsActivity activity) {this.activity = activity;}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
};
