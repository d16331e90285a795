/*
 * Makes the pager's newly selected page the fragment's current product list and loads it.
 */
package com.bridelia.pay.product;

import android.support.v4.view.ViewPager;

class LicaiPageChangeListener implements ViewPager.OnPageChangeListener {
	final LicaiFragment fragment;
	
	LicaiPageChangeListener(LicaiFragment fragment) {
		this.fragment = fragment;
	}
    @Override
  public void onPageScrollStateChanged(int arg0) {
  	
  }
  
  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
  	
  }
  
  @Override
  public void onPageSelected(int position) {
  	
  	// This compares references, so selecting the page that is already current does not reload it.
  	// Every page must be a ProductListFragment, or the cast throws.
  	if(fragment.currentList != (ProductListFragment)fragment.pages[position]) {
  		fragment.currentList = (ProductListFragment)fragment.pages[position];
  		fragment.currentList.loadData(true);
  	}
  }
}
