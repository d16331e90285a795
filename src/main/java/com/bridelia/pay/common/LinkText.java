/*
 * TextView that draws its text underlined, like a link.
 */
package com.bridelia.pay.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class LinkText extends TextView {

	public LinkText(Context context) {
		this(context, null);
	}

	public LinkText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinkText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// setFlags replaces the paint's whole flag set, leaving only the underline flag set. Each
		// of the three constructors ends here.
		getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
}
