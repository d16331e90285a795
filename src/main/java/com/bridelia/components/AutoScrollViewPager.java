/*
 * A ViewPager that advances its page on a timer by reposting one Runnable on a Handler.
 * startAutoScroll clears any pending post and schedules the task, and each run calls scrollOnce,
 * which moves one page and schedules the next run, so the loop keeps going once started. The
 * Handler, the task and the interval are the state they share.
 */
package com.bridelia.components;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, once startAutoScroll is called, moves to the next page every interval
 * milliseconds and wraps from the last page back to the first.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 3000;
	/**
	 * Created with no Looper argument, so its posts run on the thread that constructed the view.
	 */
	private Handler handler = new Handler();
	private Runnable scrollTask = new AutoScrollTask(this);

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * Restarts the timer, so calling it again never runs two timers at once.
	 */
	public void startAutoScroll() {
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter != null && adapter.getCount() > 1) {
			// Wraps by modulo: with 3 pages and current item 2, (2 + 1) % 3 gives 0, the first
			// page.
			setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
		}
		// Reposts even when no page moved, so a pager with one page or no adapter keeps polling. A
		// new interval from setInterval takes effect at this post.
		handler.postDelayed(scrollTask, interval);
	}

	static class AutoScrollTask implements Runnable {
		final AutoScrollViewPager pager;

		AutoScrollTask(AutoScrollViewPager pager) {
			this.pager = pager;
		}

		@Override
		public void run() {
			pager.scrollOnce();
		}
	}
}
