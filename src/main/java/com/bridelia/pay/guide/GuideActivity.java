/*
 * Shows the first-run guide as four swipeable pages and keeps a row of indicator dots in step with
 * the page on screen. onCreate inflates the pages and hands them to ViewPagerAdapter before
 * initDots runs, because initDots sizes the dot array from pageViews. The activity listens to its
 * own ViewPager, and onPageSelected passes each new index to selectDot, which moves the highlight.
 * Pressing back also calls the application's exitProcess.
 */
package com.bridelia.pay.guide;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.common.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/* 分页管理器 */
	private ViewPager viewPager;

	/* 分页视图 */
	private List<View> pageViews;

	/* 分页适配器 */
	private ViewPagerAdapter adapter;

	/* 引导点即分页显示标志图片组 */
	private ImageView[] dots;

	/* 当前被选引导点下标 */
	private int currentPosition;

	/* 未被选中的引导点图片 */
	private Drawable normalDot;

	/* 已被选中的引导点图片 */
	private Drawable selectedDot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide);

		initPages();
		initDots();
	}

	/*
	 * 初始化分页引导视图
	 */
	private void initPages() {
		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.what_new_one, null));
		pageViews.add(inflater.inflate(R.layout.what_new_two, null));
		pageViews.add(inflater.inflate(R.layout.what_new_three, null));
		pageViews.add(inflater.inflate(R.layout.what_new_four, null));

		adapter = new ViewPagerAdapter(pageViews, this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		viewPager.setAdapter(adapter); // 添加到分页显示管理器
		viewPager.setOnPageChangeListener(this); // 添加页面变换监听器
	}

	/*
	 * 初始化显示引导点
	 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_guide_dots);

		// One dot per page: the ll_guide_dots layout must have at least as many ImageView children
		// as there are pages (four here), since child i is cast and used as dot i.
		dots = new ImageView[pageViews.size()];

		normalDot = getBaseContext().getResources().getDrawable(R.drawable.shape_circle_normal);
		selectedDot = getBaseContext().getResources().getDrawable(R.drawable.shape_circle_selected);

		for (int i = 0; i < pageViews.size(); i++) {

			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setImageDrawable(normalDot);
		}

		// 默认初始化位置被选
		currentPosition = 0;
		dots[currentPosition].setImageDrawable(selectedDot);
	}

	/*
	 * 选择当前引导点
	 */
	private void selectDot(int position) {
		// Out-of-range indexes and reselecting the current dot are ignored, so currentPosition
		// always names a valid, highlighted dot.
		if (position < 0 || position > pageViews.size() - 1 || currentPosition == position) {
			return;
		}

		// Light the new dot, dim the old one, then record the change; moving from page 0 to page 2
		// lights dot 2, dims dot 0 and sets currentPosition to 2.
		dots[position].setImageDrawable(selectedDot);
		dots[currentPosition].setImageDrawable(normalDot);
		currentPosition = position;
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	/* 页面滚动触发 */
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/* 页面选中触发 */
	public void onPageSelected(int page) {
		selectDot(page);
	}

	public void onBackPressed() {
		super.onBackPressed();
		MyApplication.getInstance().exitProcess();
	}
}
