/*
 * Click handler that starts a phone call to the service number taken from the string resources.
 */
package com.bridelia.pay.buy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bridelia.pay.R;

/**
 * 拨打客服电话
 */
class PrebookCallClickListener implements View.OnClickListener {
	final PrebookActivity activity;

	PrebookCallClickListener(PrebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String serviceNumber = activity.getResources().getString(R.string.title_security_tel_value);
		// ACTION_CALL places the call without the dialer step and needs the CALL_PHONE permission.
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serviceNumber)));
	}
}
