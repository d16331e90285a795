/*
 * Shows the user's positions for one asset type, chosen by the intent extra "type" and defaulting
 * to the fixed-term code. On each resume the type is read first, then querySpiritPosition is fired
 * with that type to fill the list through fixListCallback. The header is then drawn from the
 * cached AssetsManager values for that type. The right action-bar button and the share tip appear
 * only for the fixed type, and fixItems is cleared in onStop.
 */
package com.bridelia.pay.assets;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.util.MoneyFormatter;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.assets.AssetsFixItemVO;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.common.LoadingHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 财产的定期部分
 */
public class AssetsFixActivity extends BaseActivity {

	/**
	 * Codes sent as the asset-type argument of the position query and compared in updateHeader.
	 * Types with no header branch, such as TYPE_WEALTH and TYPE_RETAIL, leave the title unchanged
	 * and show "--" totals.
	 */
	public static final String TYPE_FIXED = "6";
	
	public static final String TYPE_OTC = "o";
	public static final String TYPE_PROJECT = "x";
	public static final String TYPE_WEALTH = "w";
	public static final String TYPE_RETAIL = "r";
	public static final String TYPE_TRUST = "u";
	
	@ViewInject(R.id.ab_assets_fix)
	private BaseActionBar actionBar;

	@ViewInject(R.id.tv_assets_fix_total_money)
	private TextView totalText;
	@ViewInject(R.id.tv_assets_fix_profit)
	private TextView profitText;

	@ViewInject(R.id.iv_assets_fix_no_data_tip)
	private ImageView noDataImage;

	@ViewInject(R.id.tv_assets_fix_take_wine_tip)
	private TextView tipText;

	@ViewInject(R.id.ptr_assets_fix)
	PullToRefreshListView refreshListView;
	/**
	 * Taken from refreshListView in onCreate, so it is null before then.
	 */
	ListView listView;

	
	/**
	 * 定期查询返回列表
	 */
	public List<AssetsFixItemVO> fixItems = null;
	
	/**
	 * Replaced on resume by the "type" extra whenever extras exist. If extras exist without that
	 * key, getString yields null, no header branch matches, and the query receives null.
	 */
	String assetType = TYPE_FIXED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assets_fix);

		ViewUtils.inject(this);

		actionBar.setRightBtnOnClickListener(rightBtnListener);
		
		listView = refreshListView.getRefreshableView();		
		refreshListView.setOnRefreshListener(new AssetsFixRefreshListener(this));
		refreshListView.setTipClickListener(new AssetsFixRefreshClickListener(this));
	}

	public void loadData(boolean showWatting) {
		if (showWatting) {
			showLoadingOnTop();
		}			
		new AssetsDelegate().querySpiritPosition(assetType, fixListCallback);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Read before loadData and updateHeader, because both depend on the type.
		if (getIntent().getExtras() != null) {
			assetType = getIntent().getExtras().getString("type");				
		}		
		
		loadData(true);	
		updateHeader();
	}

	/**
	 * 根据Title显示的资产类型, 更新标题下的文本内容
	 */
	final void updateHeader(){
		
		// Shown as-is when the cached asset object for the type is null. Fixed amounts get no 元
		// suffix, while the other types append one.
		String total = "--";
		String profit = "--";
		
		// Only the fixed type shows the right button and may show the share tip; every other type
		// hides both.
		if(TYPE_FIXED.equals( assetType)  ){
			actionBar.setTitle("定期");
			actionBar.setRightBtnVisible(View.VISIBLE);
			
			if(AssetsManager.getInstance().fixedAssets != null){
				total =  MoneyFormatter.formatMoney(AssetsManager.getInstance().fixedAssets.totalBalance);
				profit = MoneyFormatter.formatMoney(AssetsManager.getInstance().fixedAssets.incomeBalance);
				updateFixedTip();	//如果是定期产品, 在header下面有一行文字提示		
			}
		}else{
			actionBar.setRightBtnVisible(View.GONE);
			tipText.setVisibility(View.GONE);
			
			// The title is also set only when the cached assets are present.
			if(TYPE_PROJECT.equals(assetType)   ){	
				
				if(AssetsManager.getInstance().projectAssets != null){
					actionBar.setTitle("项目投资");
					total = MoneyFormatter.formatMoney(AssetsManager.getInstance().projectAssets.totalBalance) + "元";
					profit = MoneyFormatter.formatMoney(AssetsManager.getInstance().projectAssets.incomeBalance) + "元";					
				}
				
			}else if(TYPE_OTC.equals(assetType)){
				if(AssetsManager.getInstance().otcAssets != null){
					actionBar.setTitle("场外");
					total = MoneyFormatter.formatMoney(AssetsManager.getInstance().otcAssets.totalBalance) + "元";
					profit = MoneyFormatter.formatMoney(AssetsManager.getInstance().otcAssets.incomeBalance) + "元";					
				}
			}
			else if(TYPE_TRUST.equals(assetType)){{
				actionBar.setTitle("信托");
				total = MoneyFormatter.formatMoney(AssetsManager.getInstance().trustAssets.totalBalance) + "元";
				profit = MoneyFormatter.formatMoney(AssetsManager.getInstance().trustAssets.incomeBalance) + "元";					
			}
			}
		}
		
		totalText.setText( total );
		profitText.setText( profit );		
	}  
	
	private void updateFixedTip(){
		
		// The tip stays hidden unless some shares are frozen or already withdrawn or transferred.
		if(AssetsManager.getInstance().fixedAssets.backShare > 0 || AssetsManager.getInstance().fixedAssets.frozenShare > 0){
			tipText.setVisibility(View.VISIBLE);
		}else{
			tipText.setVisibility(View.GONE);
			return ;
		}
				
		String frozenShare = MoneyFormatter.formatShare(AssetsManager.getInstance().fixedAssets.frozenShare);
		String backShare = MoneyFormatter.formatShare(AssetsManager.getInstance().fixedAssets.backShare);

		tipText.setText("您当前持有的定期产品，" + frozenShare
				+ "份冻结，" + backShare + "份已提/转让。");

		// highlight the two share amounts in red
		SpannableStringBuilder style = new SpannableStringBuilder(
				tipText.getText().toString());
		// Two separate span objects are needed, because setting the same span object twice only
		// moves it. Index 11 is the length of the text before the frozen amount, and 15 adds the
		// four characters between the two amounts. For frozenShare "100.00", red covers 11 to 17
		// and the second amount starts at 21.
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.RED);
		style.setSpan(redSpan, 11, 11 + frozenShare.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(redSpan2, 15 + frozenShare.length(), 15 + frozenShare
				.length() + backShare.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tipText.setText(style);
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		// Dismisses any overlay started by loadData so that it does not stay over another screen.
		if (LoadingHelper.isShowing()) {
			LoadingHelper.dismiss();
		}
		super.onPause();
	}

	private View.OnClickListener rightBtnListener = new AssetsFixTradingClickListener(
			this);

	private ResponseCallback fixListCallback = new AssetsFixCallback(
			this);

	@Override
	public void onStop() {
		super.onStop();
		// Cleared on stop and refilled through fixListCallback after the next resume starts a new
		// query.
		fixItems = null;
	}

}
