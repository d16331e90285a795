package com.bridelia.pay.product;

import com.bridelia.pay.common.Action;

/**
 * Action that refreshes an AdvertiseFragment's news, passing true to refreshAdvertises.
 */
class AdvertiseCallback implements Action
{

    final AdvertiseFragment	fragment;

    AdvertiseCallback(AdvertiseFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void perform()
    {
        fragment.refreshAdvertises(true);
    }

}
