/*
 * Reacts to page swipes in TouziFragment's pager by recording the newly selected index in the
 * fragment and reloading that page's product list. Scroll callbacks are ignored.
 */
package com.bridelia.pay.product;

import android.support.v4.view.ViewPager;

class TouziPageChangeListener implements ViewPager.OnPageChangeListener {

    final TouziFragment fragment;

    TouziPageChangeListener(TouziFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only a real change of page triggers a reload; each page in fragment.pages is assumed to
        // be a ProductListFragment.
        if (fragment.selectedIndex != position) {
            fragment.selectedIndex = position;
            ((ProductListFragment)fragment.pages[fragment.selectedIndex]).loadData(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
