/*
 * Plain holder of one product row's views, with package-private fields and no logic; only code in
 * this package can fill or read it.
 */
package com.bridelia.pay.product;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one product list row, filled by ProductListAdapter.getViewHolder.
 */
class ProductViewHolder {
	View itemView;
	TextView aliasView, limitValueView, expectValueView, expectTitleView, timeValueView, timeTitleView,
			statusLabel, groupTipView, floatRateView;
	ImageView buyPatternImage, activityImage;
	Button prebookButton;
	LinearLayout prebookLayout, buyPatternLayout;
	ViewGroup contentLayout, groupLayout;
}
