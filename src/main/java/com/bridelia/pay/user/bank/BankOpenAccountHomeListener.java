/*
 * Opens MainActivity from BankOpenAccountActivity on click; this listener does not finish the
 * current activity.
 */
package com.bridelia.pay.user.bank;

import android.content.Intent;
import android.view.View;

import com.bridelia.pay.MainActivity;

class BankOpenAccountHomeListener implements View.OnClickListener {

	final BankOpenAccountActivity activity;

	BankOpenAccountHomeListener(BankOpenAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MainActivity.class);
		// setFlags replaces rather than adds, leaving this as the intent's only flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		activity.startActivity(intent);
	}

}
