/*
 * Opens the URL passed in the CODE extra in a JavaScript-enabled web view and measures how long
 * the screen is in the foreground. Timing uses startTime, set on create and resume, and playTime,
 * the running total in milliseconds. Pausing and state saving add the elapsed span, and the total
 * survives recreation through the "playtime" bundle key. When the screen is finally destroyed
 * rather than recreated, the total goes to PlayTimeTransactionHandler with the TYPE and SKUID
 * extras.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.model.parse.PlayTimeTransactionHandler;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebViewActivity extends AppCompatActivity {
    private static final Logger LOG = LoggerFactory.getLogger ( WebViewActivity.class ) ;
    @BindView(R.id.webview)
    WebView commonWebView;
    WebChromeClient.CustomViewCallback customViewCallback;
    private PageChromeClient chromeClient;
    private ActivityWebViewClient webViewClient;
    String type;
    String skuId;

    private long startTime;
    /**
     * Total foreground time in milliseconds across pauses and recreations.
     */
    long playTime;

    @Override
    protected void onCreate(Bundle savedInstatnceState) {
        super.onCreate(savedInstatnceState);
        setContentView(R.layout.activity_hotstar);
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra("CODE");
        type = getIntent().getStringExtra("TYPE");
        skuId = getIntent().getStringExtra ("SKUID");
        LOG.info("LAUNC " + type + " " + skuId + " " + url);

        if (url == null) {
            AppHelper.showShortToast(this, "Something went wrong!!!");
            finish();
        }
        if (savedInstatnceState != null) {
            // Carries the total from before recreation forward; the new span starts from now.
            playTime = savedInstatnceState.getLong("playtime");
        }

        startTime = System.currentTimeMillis();
        // Enables DOM storage, app cache and database so pages can keep local data.
        commonWebView.getSettings().setDomStorageEnabled(true);
        commonWebView.getSettings().setAppCacheEnabled(true);
        commonWebView.getSettings().setDatabaseEnabled(true);

        webViewClient = new ActivityWebViewClient(this);
        commonWebView.setWebViewClient(webViewClient);
        chromeClient = new PageChromeClient(this);
        commonWebView.setWebChromeClient(chromeClient);
        commonWebView.getSettings().setJavaScriptEnabled(true);
        commonWebView.loadUrl(url);
        CookieManager.getInstance().setAcceptCookie(true);

        commonWebView.getSettings().setAppCachePath("/data/data/" + getPackageName() + "/cache");
        commonWebView.getSettings().setAppCacheEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving runs on its own thread, away from the main thread. A missing SKUID extra is
        // passed as "". A recreated screen carries the play time on and saves it itself.
        if (!isChangingConfigurations()) new Thread( new Runnable() {
            @Override
            public void run() {

                PlayTimeTransactionHandler transactionHandler = new PlayTimeTransactionHandler(getApplicationContext());
                transactionHandler.setPlayType(type);
                transactionHandler.savePlayTimeAndValidateOffers(playTime,0, playTime,skuId !=null ? skuId : "",false, "init");
                // Posts the Integer 2300 on the default EventBus after the save call returns.
                EventBus.getDefault().post(2300);
            }
        }).start();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the span; onPause folds it into playTime.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (startTime > 0) {
            // For example, a screen resumed at 1000 ms and paused at 6000 ms adds 5000 ms.
            playTime += (System.currentTimeMillis() - startTime);
        }

        // Zero marks timing as stopped, so a later save does not count this span again.
        startTime = 0;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        playTime = savedInstanceState.getLong("playtime");
        // Starts timing only if nothing is running, so an active span is not restarted and lost.
        if (0 == startTime)
            startTime = System.currentTimeMillis();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Folds the running span into the total so the stored value is current.
        if (startTime > 0) {
            playTime += (System.currentTimeMillis() - startTime);
        }
        outState.putLong("playtime", playTime);
        super.onSaveInstanceState(outState);
    }
}
