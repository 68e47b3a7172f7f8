/*
 * Shows web page video full screen by swapping the activity's web view for a container that holds
 * the page's custom view, and restores the web view afterwards. The current custom view and its
 * callback live on the activity, so a show must be matched by a hide before another custom view is
 * accepted.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;

import com.dorvenia.sadakplay.R;

class GoogleSearchChromeClient extends WebChromeClient {
    private View progressView;
    final GoogleSearchActivity activity;

    GoogleSearchChromeClient (GoogleSearchActivity activityIn) {
        activity =activityIn;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored, so both show paths share one handler.
        onShowCustomView(view, callback);
    }


    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (activity.mCustomView != null) {
            // A custom view is already showing, so the new one is declined at once.
            callback.onCustomViewHidden();
        } else {
            activity.mCustomView = view;
            activity.webView.setVisibility(View.GONE);
            activity.customViewContainer.setVisibility(View.VISIBLE);
            activity.customViewContainer.addView(view);
            activity.customViewCallback = callback;
        }
    }

    @Override
    public View getVideoLoadingProgressView() {

        // Inflated once on first use and then reused for later videos.
        if (progressView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            progressView = inflater.inflate(R.layout.video_progress, null);
        }
        return progressView;
    }


    @Override
    public void onHideCustomView() {
        super.onHideCustomView();

        if (activity.mCustomView == null)
            return;

        activity. webView.setVisibility(View.VISIBLE);
                activity. customViewContainer.setVisibility(View.GONE);
        // Hide the custom view.
        activity.              mCustomView.setVisibility(View.GONE);
        // Remove the custom view from its container.
        activity.                              customViewContainer.removeView(activity.mCustomView);
        activity.                              customViewCallback.onCustomViewHidden();

        // Cleared last so that the next show call is accepted.
        activity. mCustomView = null;
    }

}
