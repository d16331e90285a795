/*
 * Shows the user's current-deposit holdings: a summary from the cached AssetsManager state, a tip
 * built from the purchase limit, buy and redeem actions, and a line chart of income per trading
 * record. Every resume first redraws the summary from the cache, then fires the limit query, the
 * transaction-record query and the position query without waiting. The results arrive in callback
 * objects that hold this activity and call back into the package-private methods and fields. Chart
 * building reads tradingList, so it must be set before createChartView runs, and addXLabels needs
 * the renderer created inside it.
 */
package com.bridelia.pay.assets;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridelia.util.DateUtil;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.data.assets.AssetsCurrentVO;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.assets.TradingListVO;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.pay.BuyCurrentLimitVO;
import com.bridelia.data.pay.PayHttpDelegate;
import com.bridelia.pay.R;
import com.bridelia.pay.buy.BuyCurrentActivity;
import com.bridelia.pay.buy.RedeemCurrentActivity;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AssetsCurrentActivity extends BindCardBaseActivity {
	
	
	/**
	 * Built with this activity so the limit response can reach updateTipText; used only by
	 * loadCurrentLimit.
	 */
	private ResponseCallback currentLimitCallback = new AssetsCurrentCallback(this);
		
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	private void loadCurrentLimit(){		
		 new PayHttpDelegate().queryLimit( currentLimitCallback);		 
	 }
	  
	/**
	 * Dereferences buyLimit directly, so it may only run once the limit has been stored. The text
	 * states the daily count limit (clientTimes) and the per-transaction amount (clientBalance).
	 */
	final void updateTipText(){
		BuyCurrentLimitVO vo = AssetsManager.getInstance().buyLimit;		
		tipText.setText("温馨提示：活宝可直接购买其他产品，无需提现，更加快捷。\n快速提现 (T+0)：实时到账，每日限"+
		vo.clientTimes +"笔，每笔限"
				+ MoneyFormatter.formatShare(vo.clientBalance)
				+"元\n普通提现 ：无限额，3个工作日内到账");
	}
	
	private View.OnClickListener rightBtnListener = new AssetsCurrentTradingClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assets_current);
		
		// Must run before setupListeners, because actionBar and refreshScrollView are injected
		// fields and are still null until now.
		ViewUtils.inject(this);
		setupListeners();
	}
	
	
	private void setupListeners(){
		actionBar.setRightBtnOnClickListener(rightBtnListener);		
		refreshScrollView.setOnRefreshListener(new AssetsCurrentRefreshListener(this));
	}
	
	/**
	 * When currentAssets is null the two texts keep whatever they showed before, but redeem is
	 * still disabled. Redeem is enabled only when enableBalance is above zero, so a total with
	 * nothing redeemable also disables it.
	 */
	final void updateSummary(){
		AssetsCurrentVO assets = AssetsManager.getInstance().currentAssets;
		if(assets != null){
			totalText.setText(MoneyFormatter.formatMoney(assets.totalAmount) + "元");
			profitText.setText(MoneyFormatter.formatMoney(assets.unsettledBalance) + "元");
			
		}		
		redeemButton.setEnabled(assets != null && assets.enableBalance > 0);
	}
	
	@OnClick(R.id.btn_assets_current_buy)
	public void onBuyClick(View v){
		
		Intent intent = new Intent();
		intent.setClass(this, BuyCurrentActivity.class);
		startActivity(intent);
		
		MobclickAgent.onEvent(this, "1413");
	}
	
	@OnClick(R.id.btn_assets_current_redeem)
	public void onRedeemClick(View v){
		
		// Reuses the same account check as onBankNotRefreshed, so the redeem screen opens only for
		// an opened account.
		onBankNotRefreshed();
		
		MobclickAgent.onEvent(this, "1414");
	}
	
	
	@Override
	public void onBankNotRefreshed() {
		if(isAccountOpened()){
			
			Intent intent = new Intent();
			intent.setClass(this,  RedeemCurrentActivity.class);
			startActivity(intent);
		}else{
			startOpenAccountActivity();
		}
	}
	
	/**
	 * Issues two independent requests with the fixed arguments shown, one for trading records and
	 * one for position counts. The loading overlay is shown after they are sent, and their
	 * responses go to listCallback and summaryCallback.
	 */
	void refreshData(boolean showWatting){
		  
		 new AssetsDelegate().queryTransactionRecords("8", "221", 1, 15, listCallback);
		
		AssetsManager.getInstance().queryPositionCount( summaryCallback );
		
		if(showWatting){
			showLoadingOnTop();			
		}
	 }
	
	 private ResponseCallback listCallback = new AssetsCurrentTradingCallback(this);
	 
	 private ResponseCallback summaryCallback = new AssetsCurrentRefreshCallback(this);
	 
	 
	 @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		 
		// Summary comes first so cached values appear at once, before any network response
		// replaces them.
		updateSummary();
		
		loadCurrentLimit();
		
		refreshData(true);
	}
	
	 
	  
	 @ViewInject(R.id.tv_assets_current_total)
	 private TextView totalText;
	 @ViewInject(R.id.tv_assets_current_profit)
	 private TextView profitText;
	 
	 @ViewInject(R.id.btn_assets_current_redeem)
	 private Button redeemButton;
	 
	 @ViewInject(R.id.ab_assets_current)
	 private BaseActionBar actionBar;
	 
	 @ViewInject(R.id.ptr_assets_current)
	 PullToRefreshScrollView refreshScrollView;
	 
	 @ViewInject(R.id.ll_assets_current_container)
	  LinearLayout container;
	 
	 @ViewInject(R.id.tv_assets_current_tip)
	 private TextView tipText;
	
	 @ViewInject(R.id.iv_trading_current_no_data)
	  ImageView noDataImage;
	  
	 
	 /**
	  * Package-private so the callbacks in this package can store the response here; the chart
	  * methods assume it is non-null.
	  */
	 TradingListVO tradingList; 
	 private XYMultipleSeriesRenderer mRenderer;
	 private GraphicalView mChartView;

	 /**
	  * Java evaluates the arguments left to right, so buildDataset runs before buildRenderer, and
	  * both read tradingList. mRenderer is kept for a later addXLabels call.
	  */
	 final View createChartView() {					
		mChartView = ChartFactory.getLineChartView(this,buildDataset() ,
						buildRenderer());

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mChartView.setBackgroundColor(0xEEEEEE);
		
		mChartView.setLayoutParams(params);

		return mChartView;
	}

	
	/**
	 * setXLabels(0) turns off the automatic numeric labels, and each point index then gets its
	 * record date as MM-dd.
	 */
	final void addXLabels(){
		mRenderer.setXLabels(0);		
		for(int i=0; i<tradingList.getCount() ;i++){			
			String label = DateUtil.formatDate(tradingList.getItem(i).currTime, "MM-dd");
			mRenderer.addXTextLabel(i, label);
		}
	}
	
	protected XYMultipleSeriesRenderer buildRenderer() {
		mRenderer = new XYMultipleSeriesRenderer();
		mRenderer.setLabelsTextSize(dpToPx(15));
		mRenderer.setShowLegend(false);
		mRenderer.setPointSize(dpToPx(5));
		
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(0xEEEEEE);
		mRenderer.setMarginsColor(0xEEEEEE);

		mRenderer.setShowGridY(true);

		mRenderer.setClickEnabled(true);
		mRenderer.setPanEnabled(true, false);
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setMargins(new int[] { dpToPx(5),//top
				 dpToPx(-5),//left
				 dpToPx(5),//bottom
				 dpToPx(5) //right
				}); 

		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		mRenderer.setYLabelsPadding(-2);

		if(tradingList.getCount()>0){
			// At most 5 X labels, matching the window of 5 points set below.
			mRenderer.setXLabels(tradingList.getCount() > 5 ? 5 : tradingList.getCount());	
		}
		
		// For max 10 and min 5 the padding is 1, so Y runs from 4 to 11. If all values are 0 the
		// padding becomes 1, giving -1 to 1. If all values are 3 the padding becomes 3, giving 0
		// to 6, so a flat line still has vertical room.
		double padding = (tradingList.getMax()-tradingList.getMin())*0.2f;

		if (tradingList.getMax() == 0) {
			if (padding == 0) {
				padding = 1;
			}
		} else {
			if (padding == 0) {
				padding = tradingList.getMax();
			}
		}

		if (tradingList.getCount() >= 1) {
			mRenderer.setYAxisMax(tradingList.getMax()
					+ padding);
			mRenderer
					.setYAxisMin(tradingList.getMin() - padding);
		
			// Only the last 5 points are visible at first. For 8 records, left is 3 and right is
			// 7, so X spans 2.5 to 7.5. The pan limits allow scrolling back to the first point,
			// and the Y range stays fixed.
			int rightIndex = tradingList.getCount() - 1;
			int leftIndex = tradingList.getCount() >= 5? (tradingList.getCount() - 5) : 0;
			
			mRenderer.setXAxisMax(rightIndex + 0.5);
			mRenderer.setXAxisMin(leftIndex - 0.5);
			
			mRenderer.setPanLimits(new double[] {
					-0.5,
					rightIndex + 0.5,
					tradingList.getMin() - padding,
					tradingList.getMax() + padding });
		}

		 
		XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
		
		seriesRenderer.setColor(0xFFD1AE24);
			
		seriesRenderer.setChartValuesTextSize(dpToPx(15));
		seriesRenderer.setChartValuesSpacing(dpToPx(15));
		seriesRenderer.setDisplayChartValuesDistance(3);
		seriesRenderer.setDisplayChartValues(true);
		

		DecimalFormat format = new DecimalFormat();
		// Grouping separators with exactly two decimals, e.g. 1234.5 shows as 1,234.50.
		format.applyPattern("#,###,###,###,###,###,###,##0.00");
		seriesRenderer.setChartValuesFormat(format);
		
		seriesRenderer.setPointStyle(PointStyle.CIRCLE);
		
	    seriesRenderer.setPointStrokeWidth(dpToPx(2));

		seriesRenderer.setFillPoints(true);
		mRenderer.addSeriesRenderer(seriesRenderer);
		
		return mRenderer;
	}

	/**
	 * One series whose X is the record index and whose Y is incomeBalance, matching the
	 * index-based labels from addXLabels.
	 */
	private XYMultipleSeriesDataset buildDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		TimeSeries series = new TimeSeries("title");
		
		for(int i =0 ;i<tradingList.list.size();i++){
			series.add(i, tradingList.getItem(i).incomeBalance);
		}
			
		dataset.addSeries(series);
		return dataset;
	}

	
}
