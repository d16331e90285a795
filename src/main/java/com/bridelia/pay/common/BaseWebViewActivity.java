/*
 * Activity that sets the product-detail layout and exposes its action bar and WebView to
 * subclasses. It keeps the bank-card refresh handling of BindCardBaseActivity.
 */
package com.bridelia.pay.common;

import android.os.Bundle;
import android.webkit.WebView;

import com.bridelia.pay.R;

public class BaseWebViewActivity extends BindCardBaseActivity {
	protected BaseActionBar actionBar;
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		actionBar = (BaseActionBar) findViewById(R.id.ab_base_detail);
		webView = (WebView) findViewById(R.id.detail_webview_view);
	}


}
