/*
 * Shows a product agreement or explanation text for the product code and text type passed in the
 * launching intent. On every resume it reads the "code" and "type" extras, sets the action bar
 * title from the type, starts the agreement query and shows a loading indicator. The query's
 * response goes to the single ProtocolCallback built around this activity.
 */
package com.bridelia.pay.buy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.data.assets.AssetsDelegate;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BaseActivity;
import com.bridelia.pay.common.LoadingHelper;

public class BuyProtocalActivity extends BaseActivity {

	public static final String TYPE_BUY = "buy";
	public static final String TYPE_DEFER_DETAIL = "deferDetail";
	public static final String TYPE_TRANSFER = "transfer";
	public static final String TYPE_DEFER_TIP = "deferTip";

	@ViewInject(R.id.tv_buy_protocal_content)
	TextView contentText;
	@ViewInject(R.id.ab_buy_protocal)
	private BaseActionBar actionBar;
	/**
	 * Built once per activity instance and reused by every query that onResume starts.
	 */
	private ResponseCallback callback = new ProtocolCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_protocal);
		ViewUtils.inject(this);
		actionBar.setRightBtnOnClickListener(new ProtocolBackClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The query runs in onResume rather than onCreate, so the text is fetched again each time
		// the screen comes back to the front.
		AssetsDelegate delegate = new AssetsDelegate();
		Intent intent = getIntent();
		String spiritCode = intent.getStringExtra("code");
		String type = intent.getStringExtra("type");
		setTitleByType(type);
		delegate.querySpiritAgreement(spiritCode, type, callback);
		LoadingHelper.show(this, null);
	}

	private void setTitleByType(String type) {

		// This default also covers a null or unrecognised type, so any type that matches none of
		// the four constants gets the same title as TYPE_BUY.
		String title = "认购协议";
		if (TYPE_BUY.equals(type)) {
			title = "认购协议";
		} else if (TYPE_DEFER_DETAIL.equals(type)) {
			title = "滚存产品说明";
		} else if (TYPE_TRANSFER.equals(type)) {
			title = "转让说明";
		} else if (TYPE_DEFER_TIP.equals(type)) {
			title = "滚存产品购买提示";
		}
		actionBar.setTitle(title);

	}
}
