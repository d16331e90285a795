/*
 * ViewPager adapter over a fixed list of page views. Each page view is its own key object.
 */
package com.bridelia.pay.common;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager适配器
 */
public class MyPagerAdapter extends PagerAdapter {

	/**
	 * The list passed in is used as it is. Changes to it take effect on later calls.
	 */
	public List<View> pages;

	public MyPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	/**
	 * 销毁position位置的界面
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	/**
	 * 获取当前窗体界面数
	 */
	@Override
	public int getCount() {
		return pages.size();
	}

	/**
	 * 初始化position位置的界面
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		// The view itself is the key, so isViewFromObject can compare by identity.
		return pages.get(position);
	}

	/**
	 * 判断是否由对象生成界面
	 */
	@Override
	public boolean isViewFromObject(View v, Object o) {
		// Identity check that matches the key returned by instantiateItem.
		return v == o;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state to restore.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
