/*
 * Builds a session event record in the Parse class SessionLog, describing the user and what they
 * connected to. SyncParseObject unpins this type locally once a save succeeds.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;

import java.util.Date;

@ParseClassName("SessionLog")
public class SessionLog extends SyncParseObject {

    public void setUsername(String username) {
        put("username", username);
    }

    public void setConnectedUsername(String username) {
        put("connectedUsername", username);
    }

    public void setConnectedPrePackageSkuId(String skuId) {
        put("connectedPrePackageSkuId", skuId);
    }

    public void setConnectedFirstName(String firstName) {
        put("connectedFirstName", firstName);
    }

    public void setType(String type) {
        put("type", type);
    }

    /**
     * Converts epoch milliseconds to a Date, so txnTime is stored as a date rather than a number.
     */
    public void setTxnTime(long txnTime) {
        put("txnTime", new Date(txnTime));
    }

    public void setConnectedSsid(String ssid) {
        put("connectedSsid", ssid);
    }
}
