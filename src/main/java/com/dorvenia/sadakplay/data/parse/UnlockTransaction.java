/*
 * Builds an unlock payment record in the Parse class UnlockTransaction, with amount, particulars,
 * SKU and username.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

import java.util.UUID;

@ParseClassName("UnlockTransaction")
public class UnlockTransaction extends SyncParseObject {
    /**
     * Adds a random UUID transactionId after the base timestamps. Each call gives a new id, so
     * call it once per new record.
     */
    @Override
    public void init() {
        super.init();
        generateTransactionId();
    }

    private void generateTransactionId() {
        put("transactionId", UUID.randomUUID().toString());
    }

    public void setAmount(double amount) {
        put("amount", amount);
    }

    public void setParticulars(String particulars) {
        put("particulars", particulars);
    }

    public void setSkuId(String skuId) {
        put("skuId", skuId);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public static ParseQuery<UnlockTransaction> getQuery() {
        return ParseQuery.getQuery(UnlockTransaction.class);
    }
}
