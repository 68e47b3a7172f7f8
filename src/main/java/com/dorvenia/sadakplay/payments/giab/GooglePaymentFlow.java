/*
 * Drives Google in-app billing for buying coins. onCreate reads product-to-coin pairs from
 * AppConfig, prepares the list and starts the IabHelper; when AppConfig.appTitle is missing, it
 * first loads configuration from the network or from local storage. launchPurchase starts a
 * purchase for the product selected in the adapter. The helper's results come back through
 * onActivityResult and through the setup, inventory, purchase and consume callbacks, each of which
 * is built with this object. handlePurchase turns a finished purchase into a coin credit through
 * PurchaseCallback and reports it in a dialog, and onDestroy drops the callback, unregisters the
 * receiver and disposes of the helper.
 */
package com.dorvenia.sadakplay.payments.giab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.model.parse.ConfigManager;
import com.dorvenia.sadakplay.payments.giab.util.BroadcastListener;
import com.dorvenia.sadakplay.payments.giab.util.ConsumeFinishedListener;
import com.dorvenia.sadakplay.payments.giab.util.IabBroadcastReceiver;
import com.dorvenia.sadakplay.payments.giab.util.IabHelper;
import com.dorvenia.sadakplay.payments.giab.util.IabIllegalStateException;
import com.dorvenia.sadakplay.payments.giab.util.IabResult;
import com.dorvenia.sadakplay.payments.giab.util.Inventory;
import com.dorvenia.sadakplay.payments.giab.util.PaymentUtils;
import com.dorvenia.sadakplay.payments.giab.util.PurchaseFinishedListener;
import com.dorvenia.sadakplay.payments.giab.util.QueryInventoryListener;
import com.dorvenia.sadakplay.payments.giab.util.Purchase;
import com.dorvenia.sadakplay.payments.giab.util.SkuDetails;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.NetworkUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds flow for google inApp billing
 */
public class GooglePaymentFlow implements BroadcastListener {

    private final View rootView;
    RecyclerView paymentList;
    PaymentItemAdapter adapter;

    final Context context;

    /**
     * Coins granted per product id, filled in onCreate; only products present here can be bought
     * or credited.
     */
    final Map<String, Integer> coinsByProduct = new HashMap<>();
    final Map<String, Integer> unlistedProducts = new HashMap<>();

    Logger LOG = LoggerFactory.getLogger(GooglePaymentFlow.class.getSimpleName());

    /**
     * Null until onCreate finds an app title, and null again after onDestroy.
     */
    IabHelper helper;
    PurchaseCallback callback;
    IabBroadcastReceiver broadcastReceiver;

    public GooglePaymentFlow(Context context, View view, PurchaseCallback callback) {
        this.context = context;
        this.rootView = view;
        this.callback = callback;
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    QueryInventoryListener inventoryListener = new InventoryQueryCallback(this);

    // Called when consumption is complete
    ConsumeFinishedListener consumeListener = new ConsumeFinishedCallback(this);

    // Callback for when a purchase is finished
    PurchaseFinishedListener purchaseListener = new PurchaseFinishedCallback(this);

    /**
     * Credits coins only for a SKU listed in coinsByProduct; other SKUs, or a call after onDestroy
     * has cleared the callback, do nothing. The callback's boolean picks between the success
     * dialog, for example "120 coins credited to your account", and the support-contact error.
     * Calls are serialized on this instance.
     */
    final synchronized void handlePurchase(Purchase purchase) {
        if (callback != null && coinsByProduct.containsKey(purchase.getSku())) {
            if (callback.onCoinsCredited(coinsByProduct.get(purchase.getSku()), purchase)) {
                AnalyticsTracker.trackEventValue(context, "app_google_pay_flow_result", "status", "success");
                showMessage(String.valueOf(coinsByProduct.get(purchase.getSku())) + " coins credited to your account");
            } else {
                AnalyticsTracker.trackEventValue(context, "app_google_pay_flow_result", "status", "failed");
                showError("Error in processing payment please contact " + AppConfig.supportEmail);
            }
        }
    }

    final void checkReady() {
        if (helper == null || !helper.isReady()) return;
    }

    public void onCreate() {
        String appName = AppConfig.appTitle;
        if (appName != null) {
            if (AppConfig.genreFilters != null) {
                // Cleared before parsing so a repeated onCreate rebuilds the map instead of
                // merging into old entries.
                coinsByProduct.clear();
                unlistedProducts.clear();
                for (String app : AppConfig.genreFilters) {
                    try {
                        // Each entry is read as "product:coins", so " gold_pack:120 " maps
                        // gold_pack to 120. An entry without a colon or with a non-numeric count
                        // throws and is skipped, and a repeated product id keeps the last count.
                        String key = app.trim().split(":")[0];
                        Integer val = Integer.valueOf(app.trim().split(":")[1]);
                        coinsByProduct.put(key, val);
                    } catch (Exception e) {
                        //dont have to handle exception
                    }
                }
            }
            // Only prepares the RecyclerView and its layout manager; no adapter is attached here.
            setupRecycler();

            // Create the helper, passing it our context and the public key to verify signatures with
            LOG.info("Creating IAB helper.");
            // The second argument is the app title string taken from AppConfig.
            helper = new IabHelper(context, appName);

            // debug logging stays off
            helper.enableDebugLogging(false);

            LOG.info("Starting setup.");
            // Progress stays visible while setup runs asynchronously; SetupFinishedCallback
            // receives the outcome.
            showProgress(true);
            helper.startSetup(new SetupFinishedCallback(this));

            checkReady();
        } else {
            // Without an app title the configuration is not loaded yet. On another network it is
            // fetched from Parse and InitResultCallback continues the flow; otherwise it is read
            // from local storage and checked right away.
            showProgress(true);
            if (NetworkUtils.isConnectedToOtherNetwork(context)) {
                new ConfigManager(context).fetchConfigFromParse(new InitResultCallback(this));
            } else {
                new ConfigManager(context).fetchConfigFromLocal(null);
                showProgress(false);
                if (AppConfig.appTitle != null) {
                    // The recursion ends because this call runs only when appTitle is now
                    // non-null, so it takes the first branch.
                    onCreate();
                } else {
                    AnalyticsTracker.trackEventValue(context, "app_google_pay_listing", "status", "failed");
                    showError("Unable to do Google Payment please connect to Internet and retry.");
                    if (callback != null) {
                        // Zero coins with a null purchase tells the caller the payment screen
                        // cannot be used.
                        callback.onCoinsCredited(0, null);
                    }
                }
            }

        }
    }

    /**
     * Does nothing until an adapter with a selected item exists. The context must be an Activity,
     * because the purchase flow is started from it with request code 10001 and with the developer
     * payload from PaymentUtils attached.
     */
    public void launchPurchase() {
        if (adapter == null || adapter.getSelected() == null) return;
        showProgress(true);
        String payload = PaymentUtils.getDeveloperPayload(context);

        AnalyticsTracker.trackEventValue(context, "app_google_pay_continue_clicked", "status", "clicked");

        try {
            // A selected product missing from coinsByProduct is only tracked as invalid and never
            // sent to billing.
            if (coinsByProduct.containsKey(adapter.getSelected().getProductId())) {
                helper.launchPurchaseFlow((Activity) context, adapter.getSelected().getProductId(), 10001, purchaseListener, payload);
            } else {
                AnalyticsTracker.trackEventValue(context, "app_google_pay_flow_result", "status", "invalid");
            }
        } catch (IabIllegalStateException exception) {
            // The helper refuses the launch in its current state; this is recorded as
            // schedule-retry and the purchase is not attempted.
            AnalyticsTracker.trackEventValue(context, "app_google_pay_flow_result", "status", "schedule-retry");
        } finally {
            // Runs on every path, including success, so the spinner is hidden once the launch call
            // returns.
            showProgress(false);
        }
    }

    private void setupRecycler() {
        paymentList = (RecyclerView) rootView.findViewById(R.id.payment_list);
        paymentList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        paymentList.setLayoutManager(layoutManager);
    }

    /**
     * Called through IabBroadcastReceiver to re-query owned items and deliver them to
     * inventoryListener. An IabIllegalStateException means billing is not ready, and this update
     * is dropped.
     */
    @Override
    public void onBroadcastReceived() {
        // Received a broadcast notification that the inventory of items has changed
        LOG.info("Received broadcast notification. Querying inventory.");
        try {
            helper.queryInventoryAsync(inventoryListener);
        } catch (IabIllegalStateException e) {
            // Billing service not ready.
        }
    }

    /**
     * Returns true only when the helper consumed this result. False lets the host handle it, which
     * also covers calls made after onDestroy has nulled the helper.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        LOG.info("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (helper != null && helper.handleActivityResult(requestCode, resultCode, data)) {
            LOG.info("onActivityResult handled by IABUtil.");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Verifies the signature of a purchase.
     */
    boolean verifyPurchase(Purchase purchase) {
        // The signature is checked against the purchase's raw JSON as received.
        String data = purchase.getOriginalJson();
        return PaymentUtils.verifySignature(context, data, purchase.getSignature());
    }

    /**
     * Unregisters the receiver and disposes of the helper.
     */
    public void onDestroy() {
        // Unregistering can throw, so failures are logged and teardown continues.
        try {
            if (broadcastReceiver != null) context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        } catch (Exception e) {
            LOG.error("Exception white unregistering " + e);
        }

        // Cleared so billing results arriving after destruction no longer credit coins through the
        // caller.
        callback = null;
        LOG.info("Destroying helper.");
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }

    void showProgress(boolean visible) {
        // show progress
        View progressBar = rootView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void showError(String message) {
        showMessage(message);
    }

    void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        // Dialogs are shown only for a live Activity; for any other context, or an Activity that
        // is finishing, the message is dropped.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

}
