/*
 * Configures a WebView for an activity. It enables JavaScript, sets high render priority, appends
 * the given suffix to the user agent, exposes jsObject to page scripts under the name payapp, and
 * installs AppWebViewClient. When the activity has an iv_error_link view, that view is wired up as
 * a retry button.
 */
package com.bridelia.pay.common;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bridelia.pay.R;

public class WebViewHelper {
    private WebViewHelper() {
    }

    public static void setupWebView(final BaseActivity activity, WebView webView, Object jsObject, String userAgentSuffix) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The suffix follows a space, giving "<default agent> <suffix>".
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + userAgentSuffix);
        webView.addJavascriptInterface(jsObject, "payapp");
        View errorView = activity.findViewById(R.id.iv_error_link);
        // Without an error view, AppWebViewClient receives null and skips the error view swap and
        // the toast.
        if (errorView != null) {
            errorView.setOnClickListener(new RetryClickListener(webView, errorView));
        }
        webView.setWebViewClient(new AppWebViewClient(activity, webView, errorView));
    }
}
