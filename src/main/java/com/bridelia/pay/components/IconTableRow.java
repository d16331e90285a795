/*
 * A row view that inflates the table_row_icon layout into itself and fills an icon, a title, a
 * sub-title and a right-hand title from common_attrs XML attributes. Setters change the texts at
 * runtime, and setShowSunTitle toggles the sub-title.
 */
package com.bridelia.pay.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridelia.pay.R;

public class IconTableRow extends RelativeLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView subTitleView;
	private TextView rightTitleView;
	private boolean showIcon;
	private boolean showSubTitle;

	public IconTableRow(Context context) {
		super(context);
	}

	public IconTableRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Called from the two-argument constructor used by layout inflation; every attribute is read
	 * before array.recycle at the end, since a recycled TypedArray must not be read.
	 */
	private void init(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.common_attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.table_row_icon, this);

		iconView = (ImageView) findViewById(R.id.iv_icon_table_row_icon);
		titleView = (TextView) findViewById(R.id.tv_icon_table_row_title);
		subTitleView = (TextView) findViewById(R.id.tv_icon_table_row_sub_title);
		rightTitleView = (TextView) findViewById(R.id.tv_icon_table_row_right_title);

		String title = array.getString(R.styleable.common_attrs_title);
		String subTitle = array.getString(R.styleable.common_attrs_sub_title);
		String rightTitle = array.getString(R.styleable.common_attrs_right_title);
		Drawable icon = array.getDrawable(R.styleable.common_attrs_icon);

		showSubTitle = array.getBoolean(R.styleable.common_attrs_show_sub_title, false);
		// The icon shows by default and the sub-title is hidden by default; a missing icon
		// drawable hides the icon whatever show_icon says.
		showIcon = array.getBoolean(R.styleable.common_attrs_show_icon, true);

		if (icon == null)
			showIcon = false;

		titleView.setText(title);
		if (showIcon) {
			iconView.setVisibility(VISIBLE);
			iconView.setBackgroundDrawable(icon);
		} else {
			iconView.setVisibility(GONE);
		}
		// A null attribute leaves whatever text the layout already holds.
		if (rightTitle != null)
			rightTitleView.setText(rightTitle);

		// Sub-title visibility follows only the flag, not whether sub-title text was given.
		subTitleView.setVisibility(showSubTitle ? VISIBLE : GONE);
		iconView.setVisibility(showIcon ? VISIBLE : GONE);

		if (subTitle != null)
			subTitleView.setText(subTitle);

		array.recycle();
	}

	public String getTitle() {
		return (String) titleView.getText();
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public String getSubTitle() {
		return (String) subTitleView.getText();
	}
	
	public void setSubTitle(String subTitle) {
		subTitleView.setText(subTitle);
	}
	
	public String getRightTitle() {
		return (String) rightTitleView.getText();
	}
	
	public void setRightTitle(CharSequence title) {
		rightTitleView.setText(title);
	}
	
	/**
	 * Stores the flag and applies it at once, so a sub-title set in code shows only after this
	 * call unless show_sub_title was true.
	 */
	public void setShowSunTitle(boolean showSubTitle) {
		this.showSubTitle = showSubTitle;
		subTitleView.setVisibility(this.showSubTitle ? VISIBLE : GONE);
	}
}
