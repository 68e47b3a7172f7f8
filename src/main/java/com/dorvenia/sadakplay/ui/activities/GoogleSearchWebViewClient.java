/*
 * Logs play time between page requests in the search web view. It uses a request counter, a
 * first-request flag and a start timestamp, all kept on the activity. Every request is still
 * passed to the default handling.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class GoogleSearchWebViewClient extends WebViewClient {
    final GoogleSearchActivity activity;

    GoogleSearchWebViewClient (GoogleSearchActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        GoogleSearchActivity.LOG.info("LINKS " + activity.skip + " \nURL : " + request.getUrl() + " ");
        if (request.getUrl().toString().startsWith("h")) {
            // Runs before the timing below, so the logged URL is the one just requested.
            activity.url = request.getUrl().toString();
        }
        // This branch returns before the counter increments, so once skip reaches 2 with
        // firstRequest false, every later request lands here.
        if (activity.skip == 2 && !activity.firstRequest) {
            // 3 request after search started

            activity.logInitialPlayTime();

            activity.startTime = System.currentTimeMillis();

            return super.shouldOverrideUrlLoading(view, request);
        }

        if (activity.firstRequest ) {

            if (activity.startTime == 0L) {
                activity.startTime = System.currentTimeMillis();
            } else {
                // Counts whole seconds: 3500 ms gives 3. Anything under 1000 ms gives 0, so
                // nothing is logged and startTime keeps running.
                long currentPageTime = (System.currentTimeMillis() - activity.startTime)/1000;
                if (currentPageTime > 0) {
                    // first page load after type text finish this
                    // update playtime with this
                    GoogleSearchActivity.LOG.info ("GSA logData After First req, currentPageTime " + currentPageTime + " START " + activity.url);
                    activity.logPlayTime(activity.url, currentPageTime);
                    activity.startTime = System.currentTimeMillis();
                }
            }
        }
        ++activity.skip;
        return super.shouldOverrideUrlLoading(view, request);
    }
}
