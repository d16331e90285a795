package com.bridelia.pay.product;

import android.os.CountDownTimer;

/**
 * Redraws the list at each tick so countdown texts update.
 */
class ProductCountDownTimer extends CountDownTimer {
	final ProductListFragment fragment;
	
	/**
	 * total is the total duration and tick the interval, both in milliseconds.
	 */
	ProductCountDownTimer(ProductListFragment fragment, long total, long tick) {
		super(total, tick);
		this.fragment = fragment;
	}
	
    public void onTick(long millisUntilFinished) {
        fragment.getAdapter().setItems(fragment.dataSource.getItems());
    }

    /**
     * Updates stop when the total time ends; nothing restarts the timer here.
     */
    public void onFinish() {
    }
}
