package com.dorvenia.sadakplay.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.parse.WebviewLog;
import com.dorvenia.sadakplay.model.parse.ParseUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Activity holds google search query screen
 */
public class GoogleSearchActivity extends AppCompatActivity {

    static final Logger LOG = LoggerFactory.getLogger(GoogleSearchActivity.class);
    WebView webView;

    /**
     * variables to log view time of webpage
     */
    long startTime;
    /**
     * to save current url
     */
    String url;
    /**
     * url loaded first in the web view
     */
    private String initialUrl;
    /**
     * to check first load of search page
     */
    boolean firstRequest = false;
    /**
     * to store webpage view time
     */
    private long playTime;
    int skip = 0;
    /**
     * client to handle webview functionality
     */
    private GoogleSearchWebViewClient webViewClient;
    /**
     * list of meta variables for this activity
     */
    private String skuId, type, language;
    /**
     * to handle web chrome requirements
     */
    private GoogleSearchChromeClient webChromeClient;
    /**
     * variables related to full screen play mode
     */
    FrameLayout customViewContainer;
    View mCustomView;
    WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore, accumulated time and the first-log flag carry over. startTime stays 0 here
        // and is restarted in onRestoreInstanceState or onResume.
        if (savedInstanceState != null) {
            //restore view time from saved status
            playTime = savedInstanceState.getLong("playtime");
            firstRequest = savedInstanceState.getBoolean("firstReq");
        } else {
            startTime = System.currentTimeMillis();
        }
        setContentView(R.layout.activity_google_search);
        //container for full screen views
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        //read intent extras to get URL.
        language = getIntent().getStringExtra("language");
        skuId = getIntent().getStringExtra("skuId");
        type = getIntent().getStringExtra("type");
        // A "mostWatched" URL takes precedence over a search query.
        if (getIntent().getStringExtra("mostWatched") != null) {
            initialUrl = getIntent().getStringExtra("mostWatched");
        } else {
            final String url = getIntent().getStringExtra("query");
            LOG.info("Query " + url);
            // The query extra is appended as-is after the host, so it must carry its own path and
            // parameters.
            initialUrl = "https://www.google.com/" + url;
        }

        LOG.info("URL MW " + getIntent().getStringExtra("mostWatched"));
        LOG.info("URL " + initialUrl);
        //initialize web view
        webView = (WebView) findViewById(R.id.google_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webViewClient = new GoogleSearchWebViewClient(this);
        webView.setWebViewClient(webViewClient);

        webChromeClient = new GoogleSearchChromeClient(this);
        webView.setWebChromeClient(webChromeClient);
        //load URL
        webView.loadUrl(initialUrl);
        //enable persistence
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        //enable zoom
        webView.getSettings().setBuiltInZoomControls(true);
        //accept cookie
        CookieManager.getInstance().setAcceptCookie(true);
        //cache location
        webView.getSettings().setAppCachePath("/data/data/" + getPackageName() + "/cache");
        webView.getSettings().setAppCacheEnabled(true);
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        //handle back to webview
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        //pause timer
                        if (startTime > 0) {//if user not exited
                            // Adds the running span, e.g. startTime 10000 and now 25000 add 15000
                            // ms.
                            playTime += (System.currentTimeMillis() - startTime);
                        }
                        startTime = 0;//reset play time
                        // Time is truncated to whole seconds, so spans under one second are never
                        // logged.
                        final long viewTime = (playTime / 1000);
                        if (viewTime > 0) {
                            // Time is logged only for a non-null url that starts with "h".
                            if (url != null && url.startsWith("h")) {
                                LOG.info("GSA logData on First " + viewTime + " START " + startTime);
                                logPlayTime(url, viewTime);
                            }
                        }
                        // Resetting means the previous page starts from zero, while the timer
                        // stays stopped.
                        playTime = 0;
                        //navigate back in the web view
                        webView.goBack();
                    } else {
                        //log initial view time as user exits search page before loading URL
                        if (!firstRequest) {
                            logInitialPlayTime();
                        }
                        //user exits search page
                        finish();
                    }
                    return true;

            }

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * log on first view before search query in google webpage
     */
    final void logInitialPlayTime() {
        firstRequest = true;
        final long viewTime = (System.currentTimeMillis() - startTime) / 1000;
        LOG.info("GSA logData initial Log " + viewTime + " START " + startTime);
        logPlayTime(initialUrl, viewTime);
    }

    /**
     * method write google search screen playtime to parse
     */
    final void logPlayTime(final String url, final long viewTime) {
        LOG.info("Recored " + url + " " + viewTime);
        final WebviewLog log = new WebviewLog();
        log.setLanguage(language);
        log.setType(type);
        log.setViewTime(viewTime);
        log.setSkuId(skuId);
        // A null url is stored as an empty string.
        log.setUrl(url == null ? "" : url);
        log.setUserName(ParseUtil.getUsername(this));
        log.saveObjectEventuallyInBackground(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer restarts only when time was already accumulated; on first launch onCreate has
        // set startTime.
        if (playTime > 0) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //pause timer
        if (startTime > 0) {//if user not exited
            playTime += (System.currentTimeMillis() - startTime);
        }
        // Zero marks the timer as paused, so a later pause or back press doesn't count the same
        // span twice.
        startTime = 0;//reset play time
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LOG.info("onRestoreInstanceState " + startTime + " " + playTime);
        //restore saved page play time
        playTime = savedInstanceState.getLong("playtime");
        firstRequest = savedInstanceState.getBoolean("firstReq");
        // The timer restarts only if it is not already running.
        if (0 == startTime) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        //pause timer
        LOG.info("onSaveInstanceState " + startTime + " " + playTime);
        // The saved value includes the running span, but startTime itself is left unchanged.
        if (startTime > 0) {
            playTime += System.currentTimeMillis() - startTime;
        }
        outState.putLong("playtime", playTime);
        outState.putBoolean("firstReq", firstRequest);
        super.onSaveInstanceState(outState);
    }

}
