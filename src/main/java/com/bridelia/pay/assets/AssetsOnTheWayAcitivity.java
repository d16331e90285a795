/*
 * Lists on-the-way items in a pull-to-refresh list. Each onResume calls loadData with a progress
 * overlay. loadData issues queryUncomeIncome through a new AssetsDelegate, and results go to an
 * OnTheWayResultCallback holding this activity. The refresh and tip-click listeners are separate
 * classes that are also given this activity. onPause dismisses any loading overlay.
 */
package com.bridelia.pay.assets;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.OnthewayItemVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.common.LoadingHelper;

import java.util.List;

public class AssetsOnTheWayAcitivity extends BaseActivity {

    @ViewInject(R.id.ptr_ontheay)
    PullToRefreshListView pullRefreshList;

    /**
     * Package-visible inner ListView, taken from pullRefreshList in initList.
     */
    ListView refreshableList;

    /**
     * Starts as null; nothing in this class assigns it.
     */
    List<OnthewayItemVO> items = null;

    private ResponseCallback dataCallback = new OnTheWayResultCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_ontheway);
        ViewUtils.inject(this);
        initList();
    }

    private void initList() {
        refreshableList = pullRefreshList.getRefreshableView();
        pullRefreshList.setOnRefreshListener(new OnTheWayRefreshListener(this));
        pullRefreshList.setTipClickListener(new OnTheWayClickListener(this));
    }

    /**
     * Public and reusable. Passing false issues the same request without showing the overlay.
     */
    public void loadData(boolean showProgress) {
        if (showProgress) {
            showLoadingOnTop();
        }
        AssetsDelegate delegate = new AssetsDelegate();
        // A new delegate is created per call, while the same callback instance receives every
        // result.
        delegate.queryUncomeIncome(dataCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, not just on creation.
        loadData(true);
    }


    @Override
    public void onPause() {
        // Dismisses the loading overlay before pausing so it does not outlive the screen.
        LoadingHelper.dismiss();
        super.onPause();
    }
}
