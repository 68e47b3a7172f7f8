/*
 * Wraps the Play Store billing service for one-time "inapp" products behind a set-up-then-use
 * lifecycle. startSetup binds the service and marks the helper ready only when billing v3 is
 * supported, and each public operation first calls checkReady. Inventory queries and consumes run
 * on their own worker threads and copy the shared service field to a local each time, because a
 * disconnect or dispose can null it. Results go to the main thread through post. A purchase
 * instead starts the store's screen and stores a request code and listener, which
 * handleActivityResult later matches and clears. dispose ends the lifecycle and silences later
 * callbacks.
 */
package com.dorvenia.sadakplay.payments.giab.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Talks to the Play Store's in-app billing service (API version 3) for one-time products: binds
 * it, lists products, queries owned purchases, launches the purchase screen and consumes.
 * Results of the asynchronous calls are delivered on the main thread. Signatures are checked by
 * the caller (PaymentUtils.verifySignature).
 */
public class IabHelper {
    static final Logger LOG = LoggerFactory.getLogger(IabHelper.class.getSimpleName());

    /**
     * Response codes as the billing service returns them. Codes 1, 3 and 6 are also used for
     * results the helper builds itself, such as bind failure (3) or a RemoteException (6).
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    /**
     * Sent as the item type on every service call, so only one-time products are listed, bought or
     * consumed.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    static final int API_VERSION = 3;
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String BILLING_PACKAGE = "com.android.vending";

    final Context context;
    /**
     * Bound to the main looper, so listeners run on the UI thread even when the work ran on a
     * worker thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean debugLogging;
    /**
     * setupDone and disposed are written from the connection callback and dispose, and read by
     * worker threads and checkReady. Making them volatile keeps those reads current.
     */
    volatile boolean setupDone;
    volatile boolean disposed;
    /**
     * Set when the service connects, and nulled on disconnect and on dispose. Code on worker
     * threads reads it once into a local before use.
     */
    IInAppBillingService service;
    ServiceConnection serviceConnection;

    /**
     * Holds the one pending purchase. A second launch replaces both values, so only the latest
     * flow's listener can be called.
     */
    int purchaseRequestCode;
    PurchaseFinishedListener purchaseListener;

    /**
     * base64PublicKey is the app's licence key; the flow checks purchase signatures against the
     * same key itself (PaymentUtils.verifySignature), so the helper only needs the context.
     */
    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept so that the helper, which outlives calls, does not hold
        // an Activity.
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    void logDebug(String message) {
        if (debugLogging) LOG.debug(message);
    }

    /** Binds the billing service and checks that it supports one-time products. */
    public void startSetup(final SetupFinishedListener listener) {
        // Only a completed setup blocks another call. A failed setup leaves setupDone false.
        if (setupDone) throw new IabIllegalStateException("IAB helper is already set up.");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // If dispose ran before the connection arrived, nothing is recorded and the
                // listener is not called.
                if (disposed) return;
                logDebug("Billing service connected.");
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                if (service == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                } else {
                    try {
                        int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Setup successful." : "Error checking for billing v3 support.");
                        // The helper becomes ready only on OK. Any other code still reaches the
                        // listener inside the IabResult, with the error message.
                        setupDone = response == BILLING_RESPONSE_RESULT_OK;
                    } catch (RemoteException e) {
                        result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "RemoteException while setting up in-app billing.");
                    }
                }
                if (listener != null) listener.onSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                service = null;
            }
        };
        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(BILLING_PACKAGE);
        boolean bound = false;
        try {
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LOG.error("Binding the billing service refused", e);
        }
        // When binding fails or is refused, onServiceConnected never runs. The listener is
        // therefore told here, synchronously on the caller's thread, with code 3.
        if (!bound) {
            serviceConnection = null;
            if (listener != null) {
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            }
        }
    }

    public boolean isReady() {
        // All three conditions are needed. After onServiceDisconnected, setupDone stays true but
        // the null service makes the helper not ready.
        return setupDone && !disposed && service != null;
    }

    void checkReady(String operation) {
        if (!isReady()) {
            // Thrown on the caller's thread before any worker starts, so no listener is called for
            // a refused operation.
            throw new IabIllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /** Owned purchases only, with the store details of the owned products. */
    public void queryInventoryAsync(QueryInventoryListener listener) {
        // Details are still fetched, but only for products already owned.
        queryInventoryAsync(true, null, null, listener);
    }

    /**
     * Owned purchases and, with querySkuDetails, the store details of the owned products and of
     * every product id in itemSkus and moreSkus.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> itemSkus,
                                    final List<String> moreSkus, final QueryInventoryListener listener) {
        checkReady("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                try {
                    int response = queryPurchases(inventory);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        // The LinkedHashSet drops duplicates and keeps order, owned ids first. For
                        // example, owned {a} with itemSkus [a,b] and moreSkus [c] gives [a,b,c],
                        // and only these are sent for details.
                        Set<String> skus = new LinkedHashSet<>(inventory.purchaseMap.keySet());
                        if (itemSkus != null) skus.addAll(itemSkus);
                        if (moreSkus != null) skus.addAll(moreSkus);
                        response = querySkuDetails(new ArrayList<>(skus), inventory);
                    }
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                        // Any failing step throws away the whole inventory, including purchases
                        // already read. The listener then gets a null inventory and the error
                        // code.
                        inventory = null;
                    }
                } catch (RemoteException | JSONException e) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory: " + e);
                    inventory = null;
                }
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                // Delivery goes through post, so after dispose the listener is not called.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }, "iab-inventory").start();
    }

    int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        String continuationToken = null;
        // Purchases come in pages. Each call passes the previous page's continuation token,
        // starting from null, and purchases are merged into purchaseMap by sku, so a repeated sku
        // keeps the last one read.
        do {
            IInAppBillingService billing = service;
            // A null service here means it disconnected or was disposed while the query ran. This
            // reports code 3 instead of calling through a null reference.
            if (billing == null) return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
            Bundle owned = billing.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (data != null && signatures != null) {
                // Data and signature are paired by index. If the lists differ in length, entries
                // beyond the shorter list are ignored.
                for (int i = 0; i < data.size() && i < signatures.size(); i++) {
                    Purchase purchase = new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i));
                    inventory.purchaseMap.put(purchase.getSku(), purchase);
                }
            }
            // Both a missing token and an empty one end the loop.
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuationToken != null && !continuationToken.isEmpty());
        return BILLING_RESPONSE_RESULT_OK;
    }

    int querySkuDetails(List<String> skus, Inventory inventory) throws RemoteException, JSONException {
        // the service answers at most 20 products per call
        for (int from = 0; from < skus.size(); from += 20) {
            IInAppBillingService billing = service;
            if (billing == null) return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus.subList(from, Math.min(from + 20, skus.size()))));
            Bundle details = billing.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
            int response = getResponseCode(details);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
            // A batch with no details list adds nothing, and the next batch is still queried.
            if (list == null) continue;
            for (String json : list) {
                SkuDetails skuDetails = new SkuDetails(ITEM_TYPE_INAPP, json);
                inventory.skuMap.put(skuDetails.getProductId(), skuDetails);
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** Consumes an owned one-time product so that it can be bought again. */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        checkReady("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // A purchase without a token fails with code 6 without contacting the service.
                    if (purchase.getToken() == null || purchase.getToken().isEmpty()) {
                        result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                    } else {
                        IInAppBillingService billing = service;
                        int response = billing == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                                : billing.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                    }
                } catch (RemoteException e) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while consuming. PurchaseInfo: " + purchase);
                }
                final IabResult finalResult = result;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }, "iab-consume").start();
    }

    /**
     * Opens the store's purchase screen for a one-time product. The outcome comes back through
     * the activity's onActivityResult, which must pass it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String payload) {
        checkReady("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                LOG.info("Unable to buy item, response " + response);
                if (listener != null) listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // These are stored only after the buy intent is obtained. A refused buy intent reports
            // through the listener and never reaches handleActivityResult.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException | RemoteException e) {
            LOG.error("Failed to launch the purchase flow", e);
            // Clearing the listener means a later activity result with the same request code is
            // not handled as this flow's result.
            purchaseListener = null;
            if (listener != null) {
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to send intent."), null);
            }
        }
    }

    /** True when the result belongs to the purchase flow launched here (it is then handled). */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is taken and cleared before any call, so each launched flow reports at most
        // once. Results with another request code return false and are left to the caller.
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (data == null) {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Null data in IAB result"), null);
            return true;
        }
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // RESULT_OK with response 0 delivers the parsed Purchase, and RESULT_CANCELED always
        // reports code 1. Any other combination reports the service code, but a 0 there becomes 6.
        // For example, an unknown resultCode with response 0 reports error 6.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || signature == null) {
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            try {
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase(ITEM_TYPE_INAPP, purchaseData, signature));
            } catch (JSONException e) {
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK
                    ? BILLING_RESPONSE_RESULT_ERROR : response, "Problem purchasing item."), null);
        }
        return true;
    }

    /**
     * A missing bundle or key counts as OK. Any Number, such as an Integer or a Long, is read as
     * an int, and a value of any other type maps to 6.
     */
    static int getResponseCode(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) return BILLING_RESPONSE_RESULT_OK; // absent means OK
        if (code instanceof Number) return ((Number) code).intValue();
        return BILLING_RESPONSE_RESULT_ERROR;
    }

    void post(Runnable runnable) {
        if (!disposed) mainHandler.post(runnable);
    }

    /** Unbinds the service; no listener is called afterwards. */
    public void dispose() {
        // disposed is set first, so a connection that arrives late, or a worker that finishes
        // late, finds it set and skips the listener.
        disposed = true;
        setupDone = false;
        if (serviceConnection != null) {
            try {
                // unbindService throws IllegalArgumentException for a connection the system no
                // longer holds, and that case is ignored.
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                // was not bound
            }
        }
        serviceConnection = null;
        service = null;
        // Dropping the pending listener makes a later handleActivityResult return false.
        purchaseListener = null;
    }
}
