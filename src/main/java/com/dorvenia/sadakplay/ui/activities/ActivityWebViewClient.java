/*
 * WebView client that keeps a reference to a WebViewActivity. Its URL-loading override only
 * returns the default WebViewClient decision and adds no behavior of its own.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ActivityWebViewClient extends WebViewClient {
    final WebViewActivity activity;

    ActivityWebViewClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        return super.shouldOverrideUrlLoading(webView, url);


    }
}
