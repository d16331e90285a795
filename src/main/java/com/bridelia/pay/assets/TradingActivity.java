/*
 * Shows the user's asset transaction records in a pull-to-refresh list, fetched page by page
 * through queryRecords. initList wires the refresh, load-more tip, scroll and item-click
 * listeners, each built with this activity, and sets an AssetsRecordAdapter. pageIndex is the
 * shared paging state: onResume resets it to 1 and reloads, and loadNextPage advances it before
 * loading. Results go to TradingRecordCallback.
 */
package com.bridelia.pay.assets;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.AssetsRecordListVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.common.LoadingHelper;
import com.umeng.analytics.MobclickAgent;

public class TradingActivity extends BaseActivity {
    
    AssetsRecordListVO recordList;

    /**
     * A 1-based page number; only loadNextPage advances it, and it does so before the request.
     */
    int pageIndex = 1;
    /**
     * Static, so every instance asks for 15 records per page.
     */
    private static int pageSize = 15;

    @ViewInject(R.id.ptr_trading_list)
    PullToRefreshListView pullToRefreshList;
    
    ListView listView;
    
    AssetsRecordAdapter adapter;
    
    private ResponseCallback requestCallback = new TradingRecordCallback(this);
    
    AdapterView.OnItemClickListener itemClickListener = new TradingItemClickListener(this);
    
    AbsListView.OnScrollListener scrollListener = new TradingScrollListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading);
        ViewUtils.inject(this);
        initList();
    }

    private void initList() {
        // The inner ListView takes the adapter and item clicks, while the pull-to-refresh wrapper
        // takes the refresh, tip and scroll listeners.
        listView = pullToRefreshList.getRefreshableView();
        listView.setOnItemClickListener(itemClickListener);
        pullToRefreshList.setOnRefreshListener(new TradingRefreshListener(this));
        pullToRefreshList.setTipClickListener(new TradingLoadListener(this));
        pullToRefreshList.setOnScrollListener(scrollListener);
        
        adapter = new AssetsRecordAdapter(this);
        listView.setAdapter(adapter);
    }

    public void loadRecords(boolean showLoading) {
        if (showLoading) {
            showLoadingOnTop();
        }
        AssetsDelegate assetsDelegate = new AssetsDelegate();
        assetsDelegate.queryRecords(pageIndex, pageSize, requestCallback);
    }
    
    final void loadNextPage() {
        pageIndex++;
        loadRecords(true);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Every return to the screen starts again from the first page.
        pageIndex = 1;
        loadRecords(true);
    }
    
    @Override
    public void onPause() {
        // Pairs with MobclickAgent.onResume to close the Umeng analytics session for this screen.
        MobclickAgent.onPause(this);
        LoadingHelper.dismiss();
        super.onPause();
    }

}
