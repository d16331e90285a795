/*
 * Builds a reusable title bar. The constructor inflates the layout into the bar, looks up the four
 * child views and applies the XML attributes once; after that the public setters let a screen
 * change the title, the right button and the return button at runtime. The inflate must come
 * before the findViewById calls, because the children exist only after it.
 */
package com.bridelia.pay.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridelia.pay.R;

/**
 * Title bar inflated from include_actionbar: a return button, a title, and optional left and right
 * buttons, set from common_attrs. The return button goes back by default.
 */
public class BaseActionBar extends RelativeLayout {

	private Button returnButton;
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;

	public BaseActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout's children to the bar itself, so the
		// lookups below search the bar's own tree.
		LayoutInflater.from(context).inflate(R.layout.include_actionbar, this);

		returnButton = (Button) findViewById(R.id.btn_actionbar_return);
		leftButton = (Button) findViewById(R.id.btn_action_bar_left);
		titleView = (TextView) findViewById(R.id.tv_actionbar_title);
		rightButton = (Button) findViewById(R.id.btn_action_bar_right);

		// Attributes not set in XML fall back to the defaults given to each getter: the return
		// button shows, the left and right buttons stay gone, and a missing title leaves the text
		// empty.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.common_attrs);
		titleView.setText(array.getString(R.styleable.common_attrs_title));
		returnButton.setVisibility(array.getBoolean(R.styleable.common_attrs_show_return_btn, true) ? VISIBLE : GONE);
		rightButton.setVisibility(array.getBoolean(R.styleable.common_attrs_show_right_btn, false) ? VISIBLE : GONE);
		leftButton.setVisibility(array.getBoolean(R.styleable.common_attrs_show_left_btn, false) ? VISIBLE : GONE);
		// A missing button title or selector keeps the one from the layout.
		String rightTitle = array.getString(R.styleable.common_attrs_right_btn_title);
		if (rightTitle != null) {
			rightButton.setText(rightTitle);
		}
		String leftTitle = array.getString(R.styleable.common_attrs_left_btn_title);
		if (leftTitle != null) {
			leftButton.setText(leftTitle);
		}
		Drawable rightSelector = array.getDrawable(R.styleable.common_attrs_right_btn_selector);
		if (rightSelector != null) {
			rightButton.setBackgroundDrawable(rightSelector);
		}
		Drawable leftSelector = array.getDrawable(R.styleable.common_attrs_left_btn_selector);
		if (leftSelector != null) {
			leftButton.setBackgroundDrawable(leftSelector);
		}
		// The TypedArray must be recycled only after every attribute has been read, so no array
		// getter may be moved below this line.
		array.recycle();

		returnButton.setOnClickListener(new BackClickListener(this));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setRightBtnOnClickListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE, not a boolean; the return button
	 * setter below takes the same.
	 */
	public void setRightBtnVisible(int visibility) {
		rightButton.setVisibility(visibility);
	}

	/**
	 * Replaces the default listener, which calls onBackPressed on the host activity.
	 */
	public void setReturnBtnOnClickListener(View.OnClickListener listener) {
		returnButton.setOnClickListener(listener);
	}

	public void setReturnBtnVisible(int visibility) {
		returnButton.setVisibility(visibility);
	}
}
