package com.dorvenia.sadakplay.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Shows the provider page's fullscreen video over the web player's window, in place of the web
 * view, and brings the web view back when the video is hidden.
 */
class PageChromeClient extends WebChromeClient {
    final WebViewActivity activity;
    private View customView;

    PageChromeClient(WebViewActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // One custom view at a time: a second one is dismissed at once through its own callback.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        activity.customViewCallback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.commonWebView.setVisibility(View.GONE);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
        activity.commonWebView.setVisibility(View.VISIBLE);
        customView = null;
        activity.customViewCallback.onCustomViewHidden();
    }
}
