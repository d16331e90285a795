package com.bridelia.pay.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseFragment;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Two tabs of product lists. Tab i uses tabSources[i] and tabTitles[i], so both arrays must keep
 * the same length and order.
 */
public class LicaiFragment extends BaseFragment{
	private static final String[] tabTitles = {"理财分享", "禾泰宝"};
	/**
	 * These data sources are static, so every instance of this fragment shares them.
	 */
	private static final ProductListFragment.DataSource[] tabSources = {new HonorListConfig(), new SpiritListConfig()};
	
    /**
     * Sized for two pages. It must be at least tabSources.length, or initFragments overflows.
     */
    Fragment[] pages = {null, null};
    ProductListFragment currentList;
    
	@ViewInject(R.id.tpi_licai)
	TabPageIndicator tabIndicator;
	
	@ViewInject(R.id.vp_licai)
	ViewPager viewPager;

	@Override
    public void onResume() {
        super.onResume();
        if (currentList != null) {
            // Reloads the current tab on each resume. currentList stays null until onCreateView
            // has run.
            currentList.loadData(true);
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = getOrInflateView(inflater, R.layout.fragment_licai);		
		// Pages must exist before the adapter, which hands them out by index.
		initFragments();		
		LicaiPagerAdapter pagerAdapter = new LicaiPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);		
		tabIndicator.setOnPageChangeListener(new LicaiPageChangeListener(this));
		return view;
	}
	
	/**
	 * 初始化各个Tab. A page that the child fragment manager still holds from an earlier view (under
	 * the pager's tag for its position) is taken again, as the pager reuses it.
	 */
	private void initFragments() {
	    for(int i = 0; i < tabSources.length; ++i) {
	        ProductListFragment listFragment = (ProductListFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
	        if (listFragment == null) listFragment = new ProductListFragment();
	        listFragment.setDataSource(tabSources[i]);
	        pages[i] = listFragment;
	    }
	    currentList = (ProductListFragment)pages[0];
	}
	
	class LicaiPagerAdapter extends FragmentPagerAdapter{

		public LicaiPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return pages[position];
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the title index in range for any position.
			return tabTitles[position % tabTitles.length];
		}

		@Override
		public int getCount() {
		    return tabTitles.length;
		}
	}
}
