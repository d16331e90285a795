/*
 * Reset-button handler for HandPasswordActivity: it sets the first drawn pattern to an empty
 * string, clears the drawing and the tip text, and hides the reset button.
 */
package com.bridelia.pay.user;

import android.view.View;

/**
 * 重新绘制按钮的监听
 *
 */
class HandPasswordResetListener implements View.OnClickListener {

	final HandPasswordActivity activity;

	HandPasswordResetListener(HandPasswordActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		activity.firstDrawnPassword = "";
		activity.passwordView.clearPassword();
		activity.tipText.setText("");
		// INVISIBLE rather than GONE keeps the button's space in the layout, so nothing shifts.
		activity.resetView.setVisibility(View.INVISIBLE);
	}
}
