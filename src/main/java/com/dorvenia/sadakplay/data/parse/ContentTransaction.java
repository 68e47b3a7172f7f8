/*
 * Models a row of the Parse class "ContentTransaction" holding sku, type, from, to, user, timing
 * and network fields. The transactionId is only ever set in init, so init must run before saving
 * for the row to carry one.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;

import java.util.Date;
import java.util.UUID;

@ParseClassName("ContentTransaction")
public class ContentTransaction extends SyncParseObject {

    /**
     * Runs the parent setup first, then puts a random UUID string; each call to init replaces any
     * earlier transactionId with a new one.
     */
    @Override
    public void init() {
        super.init();
        generateTransactionId();
    }

    private void generateTransactionId() {
        put("transactionId", UUID.randomUUID().toString());
    }

    public String getSkuId() {
        return getString("skuId");
    }

    public void setSkuId(String skuId) {
        put("skuId", skuId);
    }

    public String getType() {
        return getString("type");
    }

    public void setType(String type) {
        put("type", type);
    }

    public String getFrom() {
        return getString("from");
    }

    public void setFrom(String from) {
        put("from", from);
    }

    public String getTo() {
        return getString("to");
    }

    public void setTo(String to) {
        put("to", to);
    }


    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String to) {
        put("username", to);
    }

    /**
     * timeTaken is stored as a String here, whereas ContentTransactionLog stores it as a long.
     */
    public void setTimeTaken(String timeTaken) {
        put("timeTaken", timeTaken);
    }

    public void setAutoDownload(boolean isAuto) {
        put("isAutoDownload", isAuto);
    }

    /**
     * Stores epoch milliseconds as a Date; for example, 1500 becomes a Date 1.5 seconds after the
     * epoch, and getTxnTime turns it back into 1500.
     */
    public void setTxnTime(long ts) {
        put("txnTime", new Date(ts));
    }

    /**
     * Calls getTime directly on the stored Date, so txnTime must already be set before this method
     * or toString runs.
     */
    public long getTxnTime() {
        return getDate("txnTime").getTime();
    }
    public void setNetworkType(String networkType) {
        put("networkType", networkType);
    }

    public void setSsid(String ssid) {
        put("ssid", ssid);
    }



    @Override
    public String toString() {
        return "ContentTransaction{" +
                "username: " + getUsername() +
                " ,from: " + getFrom() +
                " ,to: " + getTo() +
                " ,skuId: " + getSkuId() +
                " ,type: " + getType() +
                " ,clientCreatedAt: " + getClientCreatedAt() +
                " ,clientUpdatedAt: " + getClientUpdatedAt() +
                " TxnTime: " + getTxnTime() +
                " ,objectId: " + getObjectId();
    }
}
