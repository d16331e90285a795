/*
 * RelativeLayout that detects the soft keyboard from its own height. It takes the largest bottom
 * edge seen so far as full height and reports changes to an optional listener.
 */
package com.bridelia.pay.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutHasResizeHandler extends RelativeLayout {
	/**
	 * Negative byte values, passed to the listener widened to int.
	 */
	public static final byte STATE_INIT = -1;
	public static final byte STATE_KEYBOARD_HIDDEN = -2;
	public static final byte STATE_KEYBOARD_SHOWN = -3;

	public interface OnKeyboardStateListener {
		public void onKeyboardStateChanged(int state);
	}

	private boolean laidOut;
	private int maxHeight;
	private boolean keyboardShown;

	private OnKeyboardStateListener keyboardListener;

	public RelativeLayoutHasResizeHandler(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RelativeLayoutHasResizeHandler(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutHasResizeHandler(Context context) {
		super(context);
	}

	public void setOnkeyboarddStateListener(OnKeyboardStateListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The first layout sets the baseline and reports STATE_INIT.
		if (!laidOut) {
			laidOut = true;
			maxHeight = b;
			notifyKeyboardState(STATE_INIT);
		} else {
			// The stored maximum only grows, e.g. 1920 stays 1920 when b drops to 1200.
			maxHeight = (maxHeight < b) ? b : maxHeight;
		}
		// 检测软键盘弹起
		if (laidOut && maxHeight > b) {
			// Fires on every layout pass while the bottom is below the maximum, not only on the
			// first. For example, b = 1200 against 1920 reports SHOWN.
			keyboardShown = true;
			notifyKeyboardState(STATE_KEYBOARD_SHOWN);
		}
		// 检测软键盘回收
		if (laidOut && keyboardShown && maxHeight == b) {
			// Reports HIDDEN once, when a shown keyboard lets the bottom return to the stored
			// maximum, e.g. b back to 1920.
			keyboardShown = false;
			notifyKeyboardState(STATE_KEYBOARD_HIDDEN);
		}
	}

	/**
	 * 通知键盘状态
	 */
	public void notifyKeyboardState(int state) {
		if (keyboardListener != null) {
			keyboardListener.onKeyboardStateChanged(state);
		}
	}
}
