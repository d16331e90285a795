/*
 * Lists income-flow records for one profit type and, optionally, one cash fund in a
 * pull-to-refresh list backed by ProfitAdapter. onResume takes profitType and cashFundCode from
 * the intent when they are present. loadRecords then queries the income flow from a fixed start
 * date up to today, and TradingCurrentCallback receives the result. The refresh and load listeners
 * are built with this activity.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class TradingCurrentActivity extends BaseActivity {
    
    @ViewInject(R.id.ptr_assets_trading)
    PullToRefreshListView pullToRefreshList;
    
    private ListView listView;
    
    ProfitAdapter adapter;
    
    private ResponseCallback requestCallback = new TradingCurrentCallback(this);
    
    /**
     * Sent as an empty string unless the cashFundCode extra supplies a value.
     */
    private String cashFundCode = "";
    
    /**
     * Defaults to PROFIT_TYPE_A; the profitType extra overrides it.
     */
    private String profitType = PROFIT_TYPE_A;
    
    public static final String PROFIT_TYPE_A = "A0";
    public static final String PROFIT_TYPE_B = "B0";
    public static final String PROFIT_TYPE_C = "C0";
    public static final String PROFIT_TYPE_D = "D1";
    public static final String PROFIT_TYPE_H = "H0";
    /**
     * Unlike the other constants, this holds three codes joined by commas and is passed as one
     * string.
     */
    public static final String PROFIT_TYPE_J = "J0,J1,J2";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading_current);
        ViewUtils.inject(this);
        initList();
        
    }

    private void initList() {
        listView = pullToRefreshList.getRefreshableView();
        adapter = new ProfitAdapter(this);
        listView.setAdapter(adapter);
        
        pullToRefreshList.setOnRefreshListener(new TradingCurrentRefreshListener(this));
        pullToRefreshList.setTipClickListener(new TradingCurrentLoadListener(this));
    }
    void loadRecords(boolean showLoading) {
        if (showLoading) {
            showLoadingOnTop();
        }
        
        AssetsDelegate assetsDelegate = new AssetsDelegate();
        String beginDate = "20131020";
        // Today's date formatted as yyyyMMdd, so each load reaches up to the current day while the
        // start date stays fixed.
        String endDate = DateUtil.format(new Date().getTime(), "yyyyMMdd");
        
        // The fifth argument is always an empty string.
        assetsDelegate.queryIncomeFlow(beginDate, endDate, profitType, cashFundCode, "", requestCallback);
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        
        Intent intent = getIntent();
        // Extras are re-read on each resume before loading; a missing extra leaves the previous or
        // default value in place.
        if (intent.hasExtra("profitType")) {
            profitType = intent.getStringExtra("profitType");
        }
        if (intent.hasExtra("cashFundCode")) {
            cashFundCode = intent.getStringExtra("cashFundCode");
        }
        loadRecords(true);
    }
    
    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

}
