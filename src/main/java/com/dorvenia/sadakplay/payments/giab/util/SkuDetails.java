/*
 * Parses one product-details JSON string into fixed fields at construction and exposes them
 * through getters, keeping the raw JSON for toString. A mutable quantity, set afterwards through
 * the chainable setQuantity, is compared with the price in micros to give a savings percentage. If
 * setQuantity is never called, the quantity counts as zero.
 */
package com.dorvenia.sadakplay.payments.giab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to represent details of an In App Billing product.
 */
public class SkuDetails {
    private final String sku;
    private final String mType;
    private final String price;
    private final String title;
    private final String description;
    private final String productId;
    private final String json;
    private final String priceCurrencyCode;

    private final long priceAmountMicros;

    private int quantity;

    /**
     * Constructor for SkuDetails class.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        sku = itemType;
        json = jsonSkuDetails;
        // The constructor throws JSONException when the string is not a JSON object, while missing
        // keys do not fail: optString yields an empty string and optLong yields 0.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        mType = o.optString("type");
        price = o.optString("price");
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    /**
     * @return product id
     */
    public String getProductId() {
        return productId;
    }

    /**
     * @return formatted price
     */
    public String getPrice() {
        return price;
    }

    /**
     * @return price in micros
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return debug string
     */
    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }

    public SkuDetails setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public long getQuantityMicros() {
        return quantity * 1000000L;
    }

    public int getSavingsPercent() {
        // A price of 0 returns 1000000 instead of dividing by zero. A price above the quantity
        // value returns 0. Otherwise the result is the excess over the price as a truncated
        // percentage: quantity 150 and price micros 99000000 give (150000000 - 99000000) /
        // 99000000 = 0.515, so 51.
        return (0L == getPriceAmountMicros()) ? 1000000 : (getPriceAmountMicros() > getQuantityMicros()) ? 0 : (int) (100 * ((float) (getQuantityMicros() - getPriceAmountMicros()) / (float) getPriceAmountMicros()));
    }
}
