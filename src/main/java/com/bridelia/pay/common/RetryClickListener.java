/*
 * Click listener on the error view. It reloads the WebView and disables further clicks until
 * ReenableClickTask runs one second later, so a rapid double tap triggers only one reload.
 */
package com.bridelia.pay.common;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

final class RetryClickListener implements View.OnClickListener {
    final View errorView;
    final WebView webView;

    RetryClickListener(WebView webView, View errorView) {
        this.webView = webView;
        this.errorView = errorView;
    }

    @Override
    public void onClick(View v) {
        this.webView.reload();
        this.errorView.setClickable(false);
        new Handler().postDelayed(new ReenableClickTask(this), 1000);
    }
}
