/*
 * Builds a write-only event row in the Parse class "ContentTransactionLog" with sku, user, network
 * type, SSID, event type and a time taken, which is a long here; every setter is a single put.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;

@ParseClassName("ContentTransactionLog")
public class ContentTransactionLog extends SyncParseObject {
    public void setSkuId(String skuId) {
        put("skuId", skuId);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setNetworkType(String networkType) {
        put("networkType", networkType);
    }

    public void setTimeTaken(long timeTaken) {
        put("timeTaken", timeTaken);
    }

    public void setEventType(String eventType) {
        put("eventType", eventType);
    }

    public void setSsid(String ssid) {
        put("ssid", ssid);
    }

}
