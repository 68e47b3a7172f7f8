/*
 * Stand-in for the Play Store's billing service, which does not exist on this host. It answers
 * unpaid: billing is "supported", the listing gives every asked product a price (its coin count
 * from the config's "sku:coins" packs, in rupees), nothing is owned, no purchase goes through
 * (getBuyIntent answers BILLING_UNAVAILABLE) and nothing can be consumed. No coins are ever
 * credited through it.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.dorvenia.sadakplay.app.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BillingServiceStandIn extends Service {

    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return RESULT_OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus != null) {
                for (String sku : skus) {
                    Integer coins = coinsOf(sku);
                    if (coins == null) continue;
                    try {
                        details.add(new JSONObject()
                                .put("productId", sku)
                                .put("type", type)
                                .put("price", "\u20B9" + coins)
                                .put("price_amount_micros", coins * 1000000L)
                                .put("price_currency_code", "INR")
                                .put("title", coins + " coins")
                                .put("description", coins + " Sadak Play coins").toString());
                    } catch (JSONException e) {
                        // not reached: every value is a plain string or number
                    }
                }
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return RESULT_ITEM_NOT_OWNED;
        }
    };

    /** The coin count the config gives the product ("sku:coins" entries), or null if unknown. */
    static Integer coinsOf(String sku) {
        if (AppConfig.genreFilters == null) return null;
        for (String entry : AppConfig.genreFilters) {
            String[] parts = entry.trim().split(":");
            if (parts.length > 1 && parts[0].equals(sku)) {
                try {
                    return Integer.valueOf(parts[1]);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
