/*
 * A countdown, 60 s in 1 s ticks by default, that locks a button and shows the remaining seconds
 * after its text, then restores it. bind must be called before start; until then ticks and finish
 * do nothing.
 */
package com.bridelia.pay.components;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

public class SmsCountDownTimer extends CountDownTimer {
	public static final int TOTAL_MILLIS = 60000, INTERVAL_MILLIS = 1000;

	private Button button;
	private String originalText;
	private int originalTextColor;
	private Context context;

	public SmsCountDownTimer() {
		super(TOTAL_MILLIS, INTERVAL_MILLIS);
	}

	public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void bind(Context context, Button button) {
		this.context = context;
		this.button = button;
		this.originalText = button.getText().toString();
		this.originalTextColor = button.getCurrentTextColor();
	}

	@Override
	public void onFinish() {
		if (context == null || button == null)
			return;
		// Puts back the text and colour captured in bind and enables the button again.
		button.setText(originalText);
		button.setTextColor(originalTextColor);
		button.setClickable(true);
		button.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (context == null || button == null)
			return;
		button.setClickable(false);
		button.setEnabled(false);
		button.setTextColor(context.getResources().getColor(
				android.R.color.darker_gray));
		// Integer division truncates, so 42 500 ms left shows as originalText + "(42)".
		button.setText(originalText + "(" + millisUntilFinished / 1000 + ")");
	}

}
