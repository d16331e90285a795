/*
 * Hands the image views unchanged to MyPagerAdapter, so the pages follow the list's order and
 * count.
 */
package com.bridelia.components;

import android.content.Context;
import android.view.View;

import com.bridelia.pay.common.MyPagerAdapter;

import java.util.List;

/**
 * One page per image view, in list order.
 */
public class ImagePagerAdapter extends MyPagerAdapter {

	public ImagePagerAdapter(Context context, List<View> imageViews) {
		super(imageViews);
	}
}
