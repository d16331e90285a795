/*
 * Wraps a ProductListFragment declared in its layout. It points that fragment at the transfer list
 * configuration on each view creation and reloads it with the loading view on every resume.
 */
package com.bridelia.pay.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseFragment;

public class TransferFragment extends BaseFragment
{

    private ProductListFragment	listFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = getOrInflateView(inflater, R.layout.fragment_transfer);
        // Looked up by id through getFragmentManager, and the cast requires that id to hold a
        // ProductListFragment.
        listFragment = (ProductListFragment) this.getFragmentManager().findFragmentById(R.id.list_transfer_main);
        listFragment.setDataSource(TransferListConfig.getInstance());

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        listFragment.loadData(true);
    }

}
