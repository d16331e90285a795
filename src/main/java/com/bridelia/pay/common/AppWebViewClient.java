/*
 * WebViewClient that links page loading to the activity's loading indicator and switches between
 * the WebView and an optional error view. onReceivedError sets loadFailed and shows the error
 * view. onPageFinished reveals the WebView only when no failure was flagged. A task posted 300 ms
 * after each finish clears the flag so that a later reload can show content.
 */
package com.bridelia.pay.common;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridelia.pay.R;

final class AppWebViewClient extends WebViewClient {
    final BaseActivity activity;
    final View errorView;
    /**
     * Set by onReceivedError, read in onPageFinished, and cleared by ResetFailedFlagTask.
     */
    boolean loadFailed = false;
    final WebView webView;

    AppWebViewClient(BaseActivity activity, WebView webView, View errorView) {
        this.activity = activity;
        this.webView = webView;
        this.errorView = errorView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.activity.showLoadingOnTop();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.webView.setFocusable(true);
        this.webView.setFocusableInTouchMode(true);
        this.webView.requestFocus();
        this.activity.hideLoading();
        // onPageFinished also runs after a failed load, so the flag keeps the error view up
        // instead of revealing a broken page.
        if (!(this.errorView == null || this.loadFailed)) {
            this.errorView.setVisibility(View.GONE);
            this.webView.setVisibility(View.VISIBLE);
        }
        // The delay lets the flag cover the finish of the failed load but not a later retry.
        new Handler().postDelayed(new ResetFailedFlagTask(this), 300);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancels the load on any SSL error, so such a page is never shown.
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        this.loadFailed = true;
        // The toast and the view swap happen only when an error view was supplied.
        if (this.errorView != null) {
            this.errorView.setVisibility(View.VISIBLE);
            this.webView.setVisibility(View.INVISIBLE);
            this.activity.showShortToast(this.activity.getResources().getString(R.string.tip_fault));
        }
    }
}
