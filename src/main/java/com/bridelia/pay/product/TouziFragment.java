/*
 * Hosts two product-list tabs in a ViewPager with a tab indicator, pairing each title in
 * TAB_TITLES with the DataSource at the same index in TAB_SOURCES. Each view creation recovers or
 * builds the page fragments, gives them their sources and attaches a new pager adapter. onResume
 * reloads the selected page's list.
 */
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

public class TouziFragment extends BaseFragment
{

    @ViewInject(R.id.vp_touzi)
    ViewPager                        pager;

    @ViewInject(R.id.tpi_touzi)
    TabPageIndicator                 indicator;

    /**
     * One slot per tab, filled by createPages; getItem returns these directly.
     */
    Fragment[]                       pages			  = new Fragment[] { null, null };

    /**
     * Stays -1 until the first createPages, so an onResume before any view skips the reload; after
     * that it indexes pages.
     */
    int                              selectedIndex	  = -1;

    private static final String[]    TAB_TITLES		  = new String[] { "银杏债", "小微金融" };

    /**
     * Static, so every instance of this fragment shares the same two data-source objects. Its
     * length must match TAB_TITLES, which sets the page count.
     */
    private static final ProductListFragment.DataSource[] TAB_SOURCES		= new ProductListFragment.DataSource[] { new ProductListDataSource(), new P2PListConfig() };

    @Override
    public void onResume()
    {
        super.onResume();
        if (selectedIndex >= 0)
        {
            ((ProductListFragment) pages[selectedIndex]).loadData(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = getOrInflateView(inflater, R.layout.fragment_touzi);
        // Pages are taken again or built on each view creation, and selectedIndex goes back to 0.
        createPages();
        TouziPagerAdapter adapter = new TouziPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new TouziPageChangeListener(this));
        return view;
    }

    /**
     * A page that the child fragment manager still holds from an earlier view (under the pager's
     * tag for its position) is taken again, as the pager reuses it.
     */
    private void createPages()
    {
        for (int i = 0; i < TAB_SOURCES.length; i++)
        {
            // The tag is built from the pager's id, so pager must already be injected when this
            // runs.
            ProductListFragment list = (ProductListFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            if (list == null) list = new ProductListFragment();
            list.setDataSource(TAB_SOURCES[i]);
            pages[i] = list;
        }
        selectedIndex = 0;
    }

    class TouziPagerAdapter extends FragmentPagerAdapter
    {

        public TouziPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return pages[position];
        }

        public CharSequence getPageTitle(int position)
        {
            // With two titles, positions 0 and 1 map straight to their titles; the modulo only
            // wraps larger positions.
            return TAB_TITLES[position % TAB_TITLES.length];
        }

        @Override
        public int getCount()
        {
            return TAB_TITLES.length;
        }
    }
}
