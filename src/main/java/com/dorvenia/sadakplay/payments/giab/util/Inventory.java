package com.dorvenia.sadakplay.payments.giab.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The store's product details and the user's owned purchases, as one inventory query found them.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final Map<String, Purchase> purchaseMap = new HashMap<>();

    /** True when the store lists the product, so it can be shown and bought. */
    public boolean hasPurchase(String sku) {
        return skuMap.containsKey(sku);
    }

    /** The owned, not yet consumed purchase of the product, or null. */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }
}
