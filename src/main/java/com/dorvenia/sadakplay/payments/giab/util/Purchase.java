package com.dorvenia.sadakplay.payments.giab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: its JSON exactly as received (the signature
 * covers those bytes) and the signature.
 */
public class Purchase {
    final String itemType;
    final String originalJson;
    final String signature;
    final String sku;
    final String token;
    final int quantity;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
        quantity = o.optInt("quantity", 1);
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public int getQuantity() {
        return quantity;
    }

    /** Only one-time products ("inapp") can be consumed, and so bought again. */
    public boolean isConsumable() {
        return IabHelper.ITEM_TYPE_INAPP.equals(itemType);
    }

    String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + originalJson;
    }
}
