/*
 * Handles the guide's start button: saves that the guide was seen, then opens the main screen.
 */
package com.bridelia.pay.guide;

import android.view.View;

class StartButtonClickListener implements View.OnClickListener {

	final ViewPagerAdapter adapter;

	StartButtonClickListener(ViewPagerAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		adapter.markNotFirstIn();

		adapter.goMain();
	}
}
