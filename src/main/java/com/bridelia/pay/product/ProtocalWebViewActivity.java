/*
 * Loads the URL given in the intent into a WebView that is set up without a JavaScript interface,
 * and shows the optional title in the action bar.
 */
package com.bridelia.pay.product;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridelia.pay.R;
import com.bridelia.pay.common.BaseActionBar;
import com.bridelia.pay.common.BindCardBaseActivity;
import com.bridelia.pay.common.WebViewHelper;

public class ProtocalWebViewActivity extends BindCardBaseActivity
{

    @ViewInject(R.id.detail_webview_view)
    private WebView			webView;

    @ViewInject(R.id.ac_protocal_webview)
    private BaseActionBar	actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocal_p2p);
        ViewUtils.inject(this);
        WebViewHelper.setupWebView(this, webView, null, getString(R.string.package_name));
    }

    protected void onResume()
    {
        super.onResume();
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // The page reloads from the "url" extra on every resume, because the extra is never
        // removed.
        webView.loadUrl(url);

        String title = intent.getStringExtra("title");
        // A null or empty title leaves the action bar's existing title.
        if (title != null && !title.equals(""))
        {
            actionBar.setTitle(title);
        }
    }

}
