/*
 * Records one wallet movement in the Parse class WalletTransaction: amount, type, source and
 * target, particulars, tag, cash collected, device metadata, transaction time and extra text. init
 * stamps the base timestamps and then a random transaction id, which setTransactionId can replace
 * with a known one.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

@ParseClassName("WalletTransaction")
public class WalletTransaction extends SyncParseObject implements Serializable {

    @Override
    public void init() {
        super.init();
        setTransactionId(null);
    }

    /**
     * A null id generates a random UUID, so the call in init gives every new record an id; a
     * non-null id is stored as given.
     */
    public void setTransactionId(String id) {
        put("transactionId", (id == null) ? UUID.randomUUID().toString() : id);
    }

    public String getMetaInfo() {
        return getString("metaInfo");
    }

    public void setMetaInfo(final String metaInfo) {
        put("metaInfo", metaInfo);
    }

    /**
     * The stored double is cast to int, truncating toward zero: 12.9 becomes 12 and -3.7 becomes
     * -3.
     */
    public int getAmount() {
        return (int) getDouble("amount");
    }

    public void setAmount(final double value) {
        put("amount", value);
    }

    public String getParticulars() {
        return getString("particulars");
    }

    public void setParticulars(String particulars) {
        put("particulars", particulars);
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

    public void setTo(String to) {
        put("to", to);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    /**
     * The keys CashCollected and Tag start with capitals, unlike the other keys, and queries must
     * match that case.
     */
    public void setCashCollected(int amount) {
        put("CashCollected", amount);
    }

    public String getTag() {
        return getString("Tag");
    }

    public void setTag(String tag) {
        put("Tag", tag);
    }

    @Override
    public Date getClientCreatedAt() {
        return getDate("clientCreatedAt");
    }

    public void setMetaImei(String metaImei) {
        put("metaImei", metaImei);
    }

    /**
     * Converts epoch milliseconds to a Date before storing it.
     */
    public void setTxnTime(long txnTime) {
        put("txnTime", new Date(txnTime));
    }

    public static ParseQuery<WalletTransaction> getQuery() {
        return ParseQuery.getQuery(WalletTransaction.class);
    }


    public void setExtra(String extra) {
        put("extra", extra);
    }

    public String getExtra() {
        return getString("extra");
    }
}
