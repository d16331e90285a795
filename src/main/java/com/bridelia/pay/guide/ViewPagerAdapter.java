/*
 * Supplies the guide's prebuilt page views to a ViewPager through the older View-container
 * PagerAdapter callbacks. Each page view serves as its own key, so isViewFromObject is an identity
 * check. When the last page is attached, its start button gets a StartButtonClickListener, which
 * calls markNotFirstIn and then goMain on this adapter.
 */
package com.bridelia.pay.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;

import java.util.List;

/* 分页适配器 */
public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Must match SplashActivity's preference file name, and the isFirstIn key must match too, or
	 * the splash keeps routing to the guide.
	 */
	private static final String PREF_NAME = "first_pref";
	/* 分页视图 */
	private List<View> pageViews;

	private Activity activity;

	public ViewPagerAdapter(List<View> pageViews, Activity activity) {
		super();
		this.pageViews = pageViews;
		this.activity = activity;
	}

	public void destroyItem(View container, int position, Object arg2) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	public void finishUpdate(View arg0) {
	}

	public int getCount() {
		if (pageViews != null) {
			return pageViews.size();
		}
		return 0;
	}

	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position), 0);
		// Only the last page carries the start button. findViewById searches every page attached
		// to the pager, and the listener is set again each time the last page is re-instantiated.
		if (position == pageViews.size() - 1) {
			Button startButton = (Button) container.findViewById(R.id.btn_guide_start);
			startButton.setOnClickListener(new StartButtonClickListener(this));
		}
		return pageViews.get(position);
	}

	final void goMain() {
		Intent mainIntent = new Intent(this.activity, MainActivity.class);
		this.activity.startActivity(mainIntent);
		this.activity.finish();
	}

	final void markNotFirstIn() {
		SharedPreferences preferences = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		// commit writes synchronously, so the flag is stored before goMain finishes the activity.
		editor.commit();
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View arg0) {
	}

}
